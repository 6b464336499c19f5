/*
 * Sends a lead's call and message counts to the server in the background, then stops the service.
 * onStartCommand copies the lead id and the two counts from the start intent's extras into fields
 * and starts a JsonInBackgroundService task. The task copies those fields when it is built, posts
 * them with the stored token to the update URL, and passes the reply to jsonParse. When the task
 * finishes on the main thread it calls stopSelf. START_NOT_STICKY means the system does not
 * recreate the service after killing it.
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
import brireria.utils.ZenritroPreferences;

public class LeadDetailCountService extends Service {
    ZenritroPreferences preferences;
    InternetConnection internetConnection;
    /**
     * A count of 0 means "no count to send"; see the checks where the request is built.
     */
    int user_call_venue = 0, user_msg_venue = 0;
    String id;

    @Override
    public void onCreate() {
        super.onCreate();
        internetConnection = new InternetConnection(getApplicationContext());
        preferences = new ZenritroPreferences(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        // Each key is read only when present, so a missing key leaves the field as an earlier
        // start set it. For example, a second start that carries only an id still sends the
        // earlier counts.
        if (extras != null) {
            if (extras.containsKey("id")) {
                id = extras.getString("id");
            }
            if (extras.containsKey("user_call_venue")) {
                user_call_venue = extras.getInt("user_call_venue");
            }
            if (extras.containsKey("user_msg_venue")) {
                user_msg_venue = extras.getInt("user_msg_venue");
            }
        }
        // A new task is built for each start, so overlapping starts each run their own request
        // with their own copied values.
        new JsonInBackgroundService().execute(ConstantStrings.UPDATE_CALL_MESSAGE_COUNT);
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class JsonInBackgroundService extends AsyncTask<String, Void, Void> {
        // This start's lead and counts, kept before a later start overwrites the fields.
        String id = LeadDetailCountService.this.id;
        int user_call_venue = LeadDetailCountService.this.user_call_venue, user_msg_venue = LeadDetailCountService.this.user_msg_venue;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(String[] params) {
            String output = "";
            try {
                if (internetConnection.isNetworkAvailable()) {
                    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
                    nameValuePair.add(new BasicNameValuePair("token", preferences.gettoken("token")));
                    nameValuePair.add(new BasicNameValuePair("id", id));
                    // Zero counts are left out of the request. With call=3 and msg=0, the body
                    // holds token, id and user_call_venue=3 only.
                    if (user_call_venue != 0)
                        nameValuePair.add(new BasicNameValuePair("user_call_venue", "" + user_call_venue));
                    if (user_msg_venue != 0)
                        nameValuePair.add(new BasicNameValuePair("user_msg_venue", "" + user_msg_venue));
                    output = new GetJsonData().getPostData(params[0], "POST", nameValuePair);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs even when offline or when the request throws; output is then empty and
            // jsonParse returns null without parsing.
            return jsonParse(output);
        }

        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            // Runs on the main thread after doInBackground returns, so the service stops only
            // after this task's request is done.
            stopSelf();

        }
    }

    Void jsonParse(String json) {
        if (json != null && !json.equals("")) {
            try {
                JSONObject jo = new JSONObject(json);
                boolean success = jo.getBoolean("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
