package brireria.lazyloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images off the main thread into the file cache "LazyList" on external storage, then sets
 * them on the main thread. Each view shows only the image of the last URL asked for it.
 */
public class ImageLoader {
    static ExecutorService executorService = Executors.newFixedThreadPool(5, new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });
    Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    /**
     * May be called from any thread. An empty or failing URL leaves the view as it was.
     */
    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        if (url == null || url.equals(""))
            return;
        executorService.submit(new Runnable() {
            public void run() {
                if (!url.equals(imageViews.get(imageView)))
                    return;
                final Bitmap bitmap = getBitmap(url);
                if (bitmap == null)
                    return;
                handler.post(new Runnable() {
                    public void run() {
                        if (url.equals(imageViews.get(imageView)))
                            imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        File cacheDir = new File(Environment.getExternalStorageDirectory(), "LazyList");
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            if (!file.exists()) {
                cacheDir.mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    return null;
                }
                // Written under a name of its own first, so no reader sees a half-written file.
                File part = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId());
                InputStream is = conn.getInputStream();
                OutputStream os = new FileOutputStream(part);
                Utils.CopyStream(is, os);
                os.close();
                is.close();
                conn.disconnect();
                part.renameTo(file);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // A file that does not decode is not kept, so the next request fetches it again.
            if (bitmap == null)
                file.delete();
            return bitmap;
        } catch (Throwable ex) {
            ex.printStackTrace();
            file.delete();
            return null;
        }
    }
}
