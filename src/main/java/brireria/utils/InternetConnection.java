/*
 * Tells whether the device has a connected active network, using the Context given at
 * construction.
 */
package brireria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {
    Context context;

    public InternetConnection(Context context) {
        this.context = context;
    }

    /**
     * True only while the active network is connected; needs ACCESS_NETWORK_STATE.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the system service there is no way to ask, so the device counts as offline.
        if (connectivityManager == null)
            return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all.
        return networkInfo != null && networkInfo.isConnected();
    }
}
