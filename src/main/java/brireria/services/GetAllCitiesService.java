/*
 * Downloads cities with their localities, keeps the active ones in ConstantStrings.allCities, then
 * stops itself. onStartCommand records whether to broadcast and starts JsonInBackgroundService.
 * Its background step sends the saved token and passes the reply to jsonParse, and onPostExecute
 * sends a "city" local broadcast when asked to and the list is non-empty. jsonParse also reads the
 * reply's errors and opens LoginPage when TokenNotMatch reports a mismatch. Only cities and
 * localities whose active flag is the string "1" are kept.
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

import brireria.activity.LoginPage;
import brireria.bean.CityItem;
import brireria.bean.LocalityItem;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

public class GetAllCitiesService extends Service {
    InternetConnection internetConnection;
    TokenNotMatch tom;
    ZenritroPreferences preferences;
    /**
     * Written by each start request's "call" extra and read when the task finishes, so overlapping
     * starts share one value.
     */
    boolean broadcastWhenDone;

    @Override
    public void onCreate() {
        super.onCreate();
        internetConnection=new InternetConnection(getApplicationContext());
        preferences=new ZenritroPreferences(getApplicationContext());
        // Used in jsonParse to judge the reply's errors string; it is created once per service
        // instance.
        tom=new TokenNotMatch();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The "call" extra decides whether a broadcast follows the fetch. When it is absent, broadcastWhenDone
        // keeps its last setting.
        Bundle extras=intent.getExtras();
        if (extras!=null)
            if (extras.containsKey("call"))
                broadcastWhenDone=extras.getBoolean("call");
        new JsonInBackgroundService().execute(ConstantStrings.CITIES);
        System.out.println("Service Started");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and works only through start requests.
        return null;
    }

    public class JsonInBackgroundService extends AsyncTask<String, Void,ArrayList<CityItem> > {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected ArrayList<CityItem> doInBackground(String... urls) {
            // Left empty when the network is unavailable or the request throws, so jsonParse skips
            // parsing and the earlier list stays.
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
        protected void onPostExecute(ArrayList<CityItem> result) {
            super.onPostExecute(result);
            // Because the check reads the shared list, a list left from an earlier run still
            // triggers the broadcast even when this fetch failed.
            if (ConstantStrings.allCities.size()!=0&&broadcastWhenDone) {
                Intent intent=new Intent("local");
                intent.putExtra("city","city");
                LocalBroadcastManager.getInstance(GetAllCitiesService.this).sendBroadcast(intent);
            }
            // stopSelf without a start id ends the service even if a newer start request is still
            // running its own task.
            stopSelf();
        }
    }

    /**
     * Runs on the background thread, including the possible startActivity, and returns null on
     * every path. Its results are the rebuilt shared list and the possible jump to the login page.
     */
    ArrayList<CityItem> jsonParse(String jsonString) {
        if (jsonString!=null&&!jsonString.equals("")){
            try {
                JSONObject jObject1=new JSONObject(jsonString);
                boolean success=jObject1.getBoolean("success");
                if (success){
                    JSONArray jArray1=jObject1.getJSONArray("data");
                    // The list is cleared only when "data" has entries, and filtering happens
                    // afterwards. With two cities flagged "1" and "0", the list ends with one; if
                    // every city is "0", it ends empty and no broadcast follows.
                    if (jArray1.length()!=0){
                        ConstantStrings.allCities.clear();
                        for (int i=0;i<jArray1.length();i++){
                            JSONObject jObject2= jArray1.getJSONObject(i);
                            // Each entry nests the city fields under "city" and its localities
                            // under "locality". A missing key throws and ends parsing, leaving the
                            // list partly rebuilt.
                            JSONObject jObject3=jObject2.getJSONObject("city");
                            CityItem cityItem=new CityItem();
                            cityItem.setCity_id(jObject3.getString("city_id"));
                            cityItem.setCity_name(jObject3.getString("city_name"));
                            cityItem.setCity_active(jObject3.getString("city_active"));
                            cityItem.setCity_order(jObject3.getString("city_order"));

                            JSONArray jArray2=jObject2.getJSONArray("locality");
                            // With an empty locality array, setLocalityList is never called, so
                            // the item keeps whatever value CityItem starts with.
                            if (jArray2.length()!=0){
                                cityItem.setLocalityList(new ArrayList<LocalityItem>());
                                for (int j=0; j<jArray2.length(); j++){
                                    JSONObject jObject4= jArray2.getJSONObject(j);
                                    LocalityItem localityItem=new LocalityItem();
                                    localityItem.setLocality_id(jObject4.getString("locality_id"));
                                    localityItem.setLocality_name(jObject4.getString("locality_name"));
                                    localityItem.setLocality_active(jObject4.getString("locality_active"));
                                    // Inactive localities are built but dropped: flags "1", "0",
                                    // "1" leave two localities on the city.
                                    if (jObject4.getString("locality_active").equals("1"))
                                        cityItem.getLocalityList().add(localityItem);
                                }
                            }

                            // The city is added only after its locality list is filled, and only
                            // when its own flag is "1", whatever its localities hold.
                            if (jObject3.getString("city_active").equals("1"))
                            ConstantStrings.allCities.add(cityItem);
                        }

                    }
                }
                // Read whether or not success was true. If the reply has no errors key, the
                // JSONException is caught and the token check is skipped, while any list update
                // above has already taken effect.
                String errors= jObject1.getString(ConstantStrings.ERRORS);
                // A service has no screen to finish, so the login page opens as a new task in
                // place of the screens there were.
                if (tom.isTokenNotMatch(errors,getApplicationContext()))
                    startActivity(new Intent(this, LoginPage.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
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
