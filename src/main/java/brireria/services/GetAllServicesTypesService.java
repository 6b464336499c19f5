/*
 * Fetches the list of service types from the server, stores it in ConstantStrings.allServiceType,
 * then stops itself. onStartCommand records whether to broadcast and launches
 * JsonInBackgroundService. Its background step sends the saved token and passes the reply to
 * jsonParse, which replaces the shared list. onPostExecute then sends a "service_type" local
 * broadcast when asked to and the list is non-empty. Unlike the other list fetchers, entries carry
 * no active flag, so every row in the reply is kept.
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

import brireria.bean.Service_Type;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

public class GetAllServicesTypesService extends Service {
    InternetConnection internetConnection;
    ZenritroPreferences preferences;
    /**
     * Taken from the "call" extra of the latest start request and read in onPostExecute when the
     * task ends.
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
        new JsonInBackgroundService().execute(ConstantStrings.ALL_EVENT_SERVICE_TYPE);
        System.out.println("Service Started");
        // START_NOT_STICKY lets a fetch interrupted by the process being killed go unretried.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder leaves start requests as the only way to use this service.
        return null;
    }

    public class JsonInBackgroundService extends AsyncTask<String, Void,ArrayList<Service_Type> > {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected ArrayList<Service_Type> doInBackground(String... urls) {
            // Remains empty without a network or after any exception before the assignment, so the
            // earlier list is kept.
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
        protected void onPostExecute(ArrayList<Service_Type> result) {
            super.onPostExecute(result);
            // Reads the shared list rather than result, so service types left from an earlier
            // fetch also let the broadcast go out after a failed one.
            if (ConstantStrings.allServiceType.size()!=0&&broadcastWhenDone) {
                Intent intent=new Intent("local");
                intent.putExtra("service_type","service_type");
                LocalBroadcastManager.getInstance(GetAllServicesTypesService.this).sendBroadcast(intent);
            }
            // stopSelf without a start id ends the service even if another start request arrived
            // during this task.
            stopSelf();
        }
    }

    /**
     * Runs on the background thread and returns null on every path; its effect is the replaced
     * ConstantStrings.allServiceType.
     */
    ArrayList<Service_Type> jsonParse(String jsonString) {
        if (jsonString!=null&&!jsonString.equals("")){
            try {
                JSONObject jObject1=new JSONObject(jsonString);
                boolean success=jObject1.getBoolean("success");

                if (success){
                    JSONArray jArray1=jObject1.getJSONArray("data");
                    // The list is cleared only when rows exist. A row missing "id" or
                    // "services_type_name" throws and stops the loop: with four rows and the
                    // second bad, the list holds one.
                    if (jArray1.length()!=0){
                        ConstantStrings.allServiceType.clear();
                        for (int i=0;i<jArray1.length();i++){
                            JSONObject jObject2= jArray1.getJSONObject(i);
                            Service_Type serviceType=new Service_Type();
                            serviceType.setId(jObject2.getString("id"));
                            serviceType.setServices_type_name(jObject2.getString("services_type_name"));
                            ConstantStrings.allServiceType.add(serviceType);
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
