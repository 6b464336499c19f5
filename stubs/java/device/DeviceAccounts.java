// Stand-in helper for Google Play Services and the Facebook SDK: the device's Google and Facebook
// accounts, read from stubs/device-accounts.properties (or the file named by -Ddevice.accounts), and
// whether the Google account is signed in to the app.
package device;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DeviceAccounts {

	public static String get(String key) {
		Properties accounts = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty("device.accounts", "stubs/device-accounts.properties"))) {
			accounts.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("no device accounts file", e);
		}
		return accounts.getProperty(key, "");
	}

	public static boolean isGoogleSignedIn(Context context) {
		return context.getSharedPreferences("com.google.android.gms", Context.MODE_PRIVATE).getBoolean("signed_in", false);
	}

	public static void setGoogleSignedIn(Context context, boolean signedIn) {
		context.getSharedPreferences("com.google.android.gms", Context.MODE_PRIVATE).edit().putBoolean("signed_in", signedIn).apply();
	}

	/** Runs a callback on the main thread, as the libraries deliver theirs. */
	public static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
