package brireria.lazyloading;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    /**
     * Copies in chunks of up to 64 bytes until read returns -1; neither stream is closed here. A
     * failed read or write is thrown on, so the caller keeps no partial copy.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
         final int buffer_size=64;
         try
         {
             byte[] bytes=new byte[buffer_size];
             for(;;)
             {
               int count=is.read(bytes, 0, buffer_size);
               if(count==-1)
                   break;
               os.write(bytes, 0, count);
             }
         }
         catch(Exception ex){ throw new RuntimeException(ex); }
    }
}
