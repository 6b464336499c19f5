/*
 * Fetches the occasion list from the server, keeps the active entries in
 * ConstantStrings.allOccasions, then stops itself. onStartCommand records whether to broadcast and
 * launches JsonInBackgroundService. Its background step sends the saved token and gives the reply
 * to jsonParse, which clears and refills the shared list. onPostExecute then sends an "event"
 * local broadcast when asked to and the list is non-empty. The task's return value is always null,
 * so the shared list carries the outcome.
 */
package brireria.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.bean.EventsItem;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

public class GetAllEventsService extends Service {
    InternetConnection internetConnection;
    ZenritroPreferences preferences;
    /**
     * Read by onPostExecute after the fetch; a later start request can change it before an earlier
     * task finishes.
     */
    boolean broadcastWhenDone;

    @Override
    public void onCreate() {
        super.onCreate();
        internetConnection=new InternetConnection(getApplicationContext());
        preferences=new ZenritroPreferences(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The "call" extra decides whether a broadcast follows the fetch. When it is absent, broadcastWhenDone
        // keeps its last setting.
        Bundle extras=intent.getExtras();
        if (extras!=null)
            if (extras.containsKey("call"))
                broadcastWhenDone=extras.getBoolean("call");
        new JsonInBackgroundService().execute(ConstantStrings.EVENTS);
        System.out.println("Service Started");
        // START_NOT_STICKY means a fetch cut off by the process being killed is not retried by the
        // system.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null here means the service cannot be bound, only started.
        return null;
    }

    public class JsonInBackgroundService extends AsyncTask<String, Void,ArrayList<EventsItem> > {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected ArrayList<EventsItem> doInBackground(String... urls) {
            // An unavailable network or any exception before the assignment leaves this empty, and
            // jsonParse then returns without touching the list.
            String jsonString="";
            try {
                if (internetConnection.isNetworkAvailable()) {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("token", preferences.gettoken("token")));
                    GetJsonData getJsonData=new GetJsonData();
                    jsonString = getJsonData.getPostData(urls[0], "GET", nameValuePairs);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return jsonParse(jsonString);
        }
        @Override
        protected void onPostExecute(ArrayList<EventsItem> result) {
            super.onPostExecute(result);
            // The check reads the shared list, not result, so entries left from an earlier fetch
            // also allow the broadcast.
            if (ConstantStrings.allOccasions.size()!=0&&broadcastWhenDone) {
                Intent intent=new Intent("local");
                intent.putExtra("event","event");
                LocalBroadcastManager.getInstance(GetAllEventsService.this).sendBroadcast(intent);
            }
            // stopSelf without a start id ends the service even if a newer start request is still
            // running its task.
            stopSelf();
        }
    }

    /**
     * Runs on the background thread and returns null on every path. Bad JSON or a missing key
     * throws JSONException, which is caught and printed, leaving the list as far as it got.
     */
    ArrayList<EventsItem> jsonParse(String jsonString) {
        if (jsonString!=null&&!jsonString.equals("")){
            try {
                JSONObject jObject1=new JSONObject(jsonString);
                boolean success=jObject1.getBoolean("success");
                if (success){
                    JSONArray jArray1=jObject1.getJSONArray("data");
                    if (jArray1.length()!=0){
                        // Clearing happens before the active filter: with occasions flagged "1",
                        // "0", "1", the list ends with two, and with every flag "0" it ends empty
                        // and no broadcast follows.
                        ConstantStrings.allOccasions.clear();

                        for (int i=0;i<jArray1.length();i++){
                            JSONObject jObject2= jArray1.getJSONObject(i);
                            EventsItem eventsItem=new EventsItem();
                            eventsItem.setOccasion_id(jObject2.getString("occasion_id"));
                            eventsItem.setOccasion_name(jObject2.getString("occasion_name"));
                            eventsItem.setOccasion_active(jObject2.getString("occasion_active"));
                            eventsItem.setOccasion_order(jObject2.getString("occasion_order"));
                            // The flag must be exactly the string "1"; any other value, such as
                            // "true", drops the occasion.
                            if (jObject2.getString("occasion_active").equals("1"))
                            ConstantStrings.allOccasions.add(eventsItem);
                        }

                    }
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
