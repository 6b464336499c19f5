/*
 * Makes sure a GCM registration id is stored before MainActivity opens. onCreate first checks
 * Google Play Services. If no id is saved, it registers in the background, posts the id to the
 * server with the login token and the device id, and saves or clears the id according to the
 * reply. MainActivity is then started whatever the result. If an id is already saved, MainActivity
 * opens at once.
 */
package brireria.pushnotification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.utils.ConstantStrings;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

public class MyGcmRegister extends Activity {

	GoogleCloudMessaging gcm;
	TextView mDisplay;
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Holds the application context, which the background task and getDeviceIMEICode use instead
	 * of the activity.
	 */
	public static Context context;
	String regid;
	SharedPreferences prefs;
	String json = "";
	/**
	 * register uses this field, not the SENDER_ID in CommonUtilitiesNotification.
	 */
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	final String TAG = "GCMDemo";
	ZenritroPreferences preferences;
	TokenNotMatch tom;
	AtomicInteger msgId = new AtomicInteger();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();
		preferences = new ZenritroPreferences(this);
		tom = new TokenNotMatch();

		if (checkPlayServices()) {
			// An empty stored id means the device has not been registered with the server yet.
			regid = preferences.getRegid("regId");

			if (regid.equals("")) {
				gcm = GoogleCloudMessaging.getInstance(this);
				registerInBackground();
			} else {
				Intent intent = new Intent(MyGcmRegister.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}

	private boolean checkPlayServices() {

		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		// Returns false in both failure cases. A fixable problem shows Google's error dialog and
		// the activity stays open; otherwise the activity finishes.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	private void registerInBackground() {
		new AsyncTask() {
			@Override
			protected String doInBackground(Object... params) {
				String msg = "";

				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}

					// register blocks on the network, so it runs in doInBackground.
					regid = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID=" + regid;

					// send registration id to my server
					sendRegistrationIdToBackend();

				} catch (IOException ex) {

					// The message is returned but not used; onPostExecute moves on either way.
					msg = "Error :" + ex.getMessage();

				}
				return msg;

			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// MainActivity opens whether registration succeeded or not.
				Intent intent = new Intent(MyGcmRegister.this,
						MainActivity.class);
				startActivity(intent);
				finish();

			}

		}.execute();

	}

	/** Send regid to my server */
	private void sendRegistrationIdToBackend() {
		HttpClient client = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(CommonUtilitiesNotification.SERVER_URL);
		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", preferences
					.gettoken("token")));
			nameValuePairs.add(new BasicNameValuePair("regid", regid));
			nameValuePairs.add(new BasicNameValuePair("imei",
					getDeviceIMEICode()));
			nameValuePairs.add(new BasicNameValuePair("type", "android"));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = client.execute(httppost);
			InputStream content = response.getEntity().getContent();
			InputStreamReader inputst = new InputStreamReader(content);
			BufferedReader rd = new BufferedReader(inputst);
			String line = "";
			StringBuilder stringBuilder = new StringBuilder();
			// Each response line is logged and appended; json is replaced by the whole body after
			// the loop.
			while ((line = rd.readLine()) != null) {

				Log.e("HttpResponse", line);

				stringBuilder.append(line + "\n");
				json = line.substring(0);
				Log.i("GCM response", json);

			}
			json = stringBuilder.toString();

			// An empty body still saves the id; a non-empty body is left to jsonParse to decide.
			if (!json.equals("")) {
				jsonParse(json);
			} else {
				preferences.setRegid("regId", regid);
			}

		} catch (IOException e) {

			e.printStackTrace();

		}

	}

	public void jsonParse(String json) {

		try {
			if (json != null && !json.equals("")) {
				JSONObject jsonObject = new JSONObject(json);
				// Success saves the id. A token mismatch opens the login page. Any other failure
				// clears the saved id, so the next launch registers again.
				if (jsonObject.getBoolean("success")) {
					preferences.setRegid("regId", regid);
				} else if (tom.isTokenNotMatch(
						jsonObject.getString(ConstantStrings.ERRORS), this)) {
					tom.startLoginPage(this);
				} else {
					preferences.setRegid("regId", "");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private String getDeviceIMEICode() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId requires the phone-state permission.
		return tm.getDeviceId();
	}

}
