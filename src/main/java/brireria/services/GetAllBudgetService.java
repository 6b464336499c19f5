/*
 * Fetches the budget list from the server once per start request, stores it in the shared
 * ConstantStrings.allBudget list, then stops itself. onStartCommand records whether to broadcast
 * and launches JsonInBackgroundService. Its background step sends the saved token and hands the
 * reply to jsonParse, which rebuilds the shared list. onPostExecute, on the main thread, then
 * sends a "budget" local broadcast when asked to and the list is non-empty. Results travel through
 * the shared list, not through the task's return value.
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

import brireria.bean.BudgetItem;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

public class GetAllBudgetService extends Service {
    InternetConnection internetConnection;
    ZenritroPreferences preferences;
    /**
     * Set from the "call" extra of each start request and read later by onPostExecute, so a later
     * start request can overwrite it before an earlier task reads it.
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
        // keeps its last setting, which is false on a new instance.
        Bundle extras=intent.getExtras();
        if (extras!=null)
            if (extras.containsKey("call"))
                broadcastWhenDone=extras.getBoolean("call");
        new JsonInBackgroundService().execute(ConstantStrings.BUDGET);
        System.out.println("Service Started");
        // With START_NOT_STICKY, the system does not recreate the service if its process is killed
        // mid-fetch, so that fetch is simply lost.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // requests.
        return null;
    }

    public class JsonInBackgroundService extends AsyncTask<String, Void,ArrayList<BudgetItem> > {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected ArrayList<BudgetItem> doInBackground(String... urls) {
            // Stays empty when there is no network or any exception is thrown before the
            // assignment, and jsonParse then leaves the shared list untouched.
            String jsonString="";
            try {
                if (internetConnection.isNetworkAvailable()) {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("token", preferences.gettoken("token")));
                    GetJsonData getJsonData=new GetJsonData();
                    // urls[0] is the endpoint constant passed to execute, and the token travels as
                    // the single "token" pair.
                    jsonString = getJsonData.getPostData(urls[0], "GET", nameValuePairs);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return jsonParse(jsonString);
        }
        @Override
        protected void onPostExecute(ArrayList<BudgetItem> result) {
            super.onPostExecute(result);
            // The size check reads the shared list, so a list left from an earlier run also
            // triggers the broadcast after a failed fetch.
            if (ConstantStrings.allBudget.size()!=0&&broadcastWhenDone) {
                Intent intent=new Intent("local");
                // Receivers of the "local" action tell which list changed by the extra key, here
                // "budget".
                intent.putExtra("budget","budget");
                LocalBroadcastManager.getInstance(GetAllBudgetService.this).sendBroadcast(intent);
            }
            // Runs whatever the outcome; stopSelf without a start id ends the service even if
            // another start request arrived while this task ran.
            stopSelf();
        }
    }

    /**
     * Runs on the background thread and returns null on every path; its only effect is rebuilding
     * ConstantStrings.allBudget. Bad JSON or a missing key throws JSONException, which is caught
     * and printed.
     */
    ArrayList<BudgetItem> jsonParse(String jsonString) {
        if (jsonString!=null&&!jsonString.equals("")){
            try {
                JSONObject jObject1=new JSONObject(jsonString);
                boolean success=jObject1.getBoolean("success");

                if (success){
                    JSONArray jArray1=jObject1.getJSONArray("data");
                    // The old list survives a failed reply or an empty "data" array, because it is
                    // cleared only when new rows exist. If a row lacks "value" or "field", the
                    // loop stops partway: with three rows and the third missing "field", the list
                    // holds two.
                    if (jArray1.length()!=0){
                        ConstantStrings.allBudget.clear();
                        for (int i=0;i<jArray1.length();i++){
                            BudgetItem budgetItem=new BudgetItem();
                            JSONObject jObject2= jArray1.getJSONObject(i);
                            budgetItem.setValue(jObject2.getString("value"));
                            budgetItem.setField(jObject2.getString("field"));
                            ConstantStrings.allBudget.add(budgetItem);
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
