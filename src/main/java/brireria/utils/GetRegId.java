/*
 * Registers the device for Google Cloud Messaging and passes the registration id on to
 * GetDeviceInfoService. getRegId first checks that Google Play services are available, then
 * registers on a background thread, because register makes a blocking network call. When the task
 * finishes, onPostExecute wraps the id in DeviceInfo JSON and starts the service. The gcm and
 * regid fields are shared between the caller's thread and the task.
 */
package brireria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import brireria.services.GetDeviceInfoService;

public class GetRegId {
    GoogleCloudMessaging gcm;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    String regid;
    /**
     * Request code passed to the error dialog, so the activity can recognize the result when the
     * user returns from it.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    Context context;

    public GetRegId(Context context) {
        this.context = context;
    }

    public void getRegId() {


        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(context);
            registerInBackground();
        } else {
            Log.i("Google Service", "No valid Google Play Services APK found.");
        }

    }

    /**
     * Returns true only on SUCCESS. A recoverable error shows a dialog but still returns false, so
     * registration is skipped for this call. The cast on the next lines requires the context to be
     * an Activity.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    private void registerInBackground() {
        // doInBackground runs on a worker thread and onPostExecute runs on the main thread after
        // it finishes.
        new AsyncTask() {
            String msg = "";

            @Override
            protected String doInBackground(Object... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;
                    Log.i("", msg);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                Intent eventIntent = new Intent(context, GetDeviceInfoService.class);
                eventIntent.putExtra("data", new DeviceInfo(context).getJsonData(regid));
                context.startService(eventIntent);
            }
        }.execute();
    }
}
