/*
 * Sends the string from the start intent's "data" extra to the device-info endpoint and then
 * stops; nothing is stored or broadcast. onStartCommand saves the extra in a field, and
 * JsonInBackgroundService's background step sends it as the "data" parameter without the token.
 * jsonParse looks at the reply only to pass its errors to TokenNotMatch when success is false.
 */
package brireria.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

public class GetDeviceInfoService extends Service {
    InternetConnection internetConnection;
    TokenNotMatch tom;
    ZenritroPreferences preferences;
    /**
     * Kept between start requests: it stays null until a start carries "data", and a start without
     * that extra resends the previous value.
     */
    String data;

    @Override
    public void onCreate() {
        super.onCreate();
        internetConnection=new InternetConnection(getApplicationContext());
        preferences=new ZenritroPreferences(getApplicationContext());
        tom=new TokenNotMatch();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras=intent.getExtras();
        if (extras!=null)
            if (extras.containsKey("data"))
                data=extras.getString("data");
        new JsonInBackgroundService().execute(ConstantStrings.DEVICE_INFO);
        System.out.println("Service Started");
        // START_NOT_STICKY means the system does not resend this request if the process is killed
        // before it completes.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class JsonInBackgroundService extends AsyncTask<String, Void,String > {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... urls) {
            // Left empty without a network or after any exception, in which case jsonParse does
            // nothing and the service just stops.
            String jsonString="";
            try {
                if (internetConnection.isNetworkAvailable()) {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    // Only the "data" pair is sent; unlike the list fetchers, no token goes with
                    // this request.
                    nameValuePairs.add(new BasicNameValuePair("data", data));
                    GetJsonData getJsonData=new GetJsonData();
                    jsonString = getJsonData.getPostData(urls[0], "GET", nameValuePairs);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return jsonParse(jsonString);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // result is always null, so the service stops without inspecting it; stopSelf without
            // a start id ends it even if a newer start arrived.
            stopSelf();
        }
    }

    /**
     * Returns null on every path. A reply that is not JSON or lacks "success" throws
     * JSONException, which is caught and printed.
     */
    String jsonParse(String jsonString) {
        if (jsonString!=null&&!jsonString.equals("")){
            try {
                JSONObject jObject1=new JSONObject(jsonString);
                boolean success=jObject1.getBoolean("success");

                // errors are only checked for a token mismatch on failure; the result is not used
                if (!success){
                    // A failed reply without the errors key throws here, so the token check is
                    // skipped.
                    String errors=jObject1.getString(ConstantStrings.ERRORS);
                    tom.isTokenNotMatch(errors,getApplicationContext());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Service Destroyed");
    }
}
