/*
 * Lets the user pick a city, or skips straight to MyGcmRegister when a city is already saved in
 * preferences. The spinner is filled from the shared ConstantStrings.allCities list, with a
 * placeholder entry first. If that list is still empty, touching the spinner starts
 * GetAllCitiesService. A local broadcast with the action "local" and a "city" extra then refills
 * the spinner. Choosing a real entry posts the token and the chosen city id to
 * ConstantStrings.SAVE_CITY; only a successful reply saves the city and moves on.
 */
package brireria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.pushnotification.MyGcmRegister;
import brireria.services.GetAllCitiesService;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

public class SelectLocation extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnTouchListener {

	ZenritroPreferences preferences;
	InternetConnection internetConnection;
	Spinner city_spinner;

	String[] cityArray;
	/**
	 * Holds the id of the chosen city, or "" while the placeholder is selected.
	 * SelectLocationAsyncTask sends it as "user_city".
	 */
	String city_id = "";

	/**
	 * Refills the spinner only while it holds the placeholder alone, meaning the city list was
	 * empty when it was last built.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle data = intent.getExtras();

			if (data != null && data.containsKey("city")) {
				if (cityArray.length == 1) {
					setCity();
				}
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_location);
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

		preferences = new ZenritroPreferences(this);
		internetConnection = new InternetConnection(this);

		// A non-empty saved city means the choice was made on an earlier run, so the screen
		// forwards to MyGcmRegister and finishes.
		if (!preferences.getSaveData("city").equals("")) {
			Intent mainIntent = new Intent(SelectLocation.this, MyGcmRegister.class);
			startActivity(mainIntent);
			finish();
		}

		city_spinner = (Spinner) findViewById(R.id.city_spinner);
		city_spinner.setOnItemSelectedListener(this);
		city_spinner.setOnTouchListener(this);
		setCity();

	}

	/**
	 * Puts the placeholder at index 0 and each city name at its list index plus one, so spinner
	 * position p maps to allCities index p - 1. For example, 3 cities give an array of length 4.
	 * An empty list gives an array of length 1, which the receiver and onTouch use as their refill
	 * test.
	 */
	private void setCity() {
		cityArray = new String[ConstantStrings.allCities.size() + 1];

		cityArray[0] = "Choose Your Location";

		for (int i = 0; i < ConstantStrings.allCities.size(); i++) {
			cityArray[i + 1] = ConstantStrings.allCities.get(i).getCity_name();
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, cityArray);
		city_spinner.setAdapter(dataAdapter);
	}

	@Override
	public void onResume() {
		// The receiver is registered on each resume and unregistered only in onDestroy.
		IntentFilter iff = new IntentFilter("local");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				broadcastReceiver, iff);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				broadcastReceiver);
		super.onDestroy();
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		int count = getFragmentManager().getBackStackEntryCount();

		// With exactly one fragment back-stack entry, the activity finishes before the default
		// back handling runs.
		if (count == 1) {
			finish();
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}

	public class SelectLocationAsyncTask extends AsyncTask<String, Void, String> {
		ProgressDialog mprogressDialog;
		String error = "";
		String userImageUrl = "";

		JSONObject jo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogressDialog = new ProgressDialog(SelectLocation.this);
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.setMessage(getString(R.string.loading));
			mprogressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String jsonString = "";
			try {
				// Without a network, jsonString stays "", so jsonParse returns "" and no request
				// is made.
				if (internetConnection.isNetworkAvailable()) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					nameValuePairs.add(new BasicNameValuePair("token", preferences
							.gettoken("token")));
					nameValuePairs.add(new BasicNameValuePair("user_city",
							city_id));
					jsonString = new GetJsonData().getPostData(params[0],
							"POST", nameValuePairs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jsonParse(jsonString);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mprogressDialog != null && mprogressDialog.isShowing()) {
				mprogressDialog.cancel();
			}
			// The network is checked again here. An empty result shows the server's error text, if
			// there is any. Any non-empty data counts as success, so the city id is saved and the
			// next screen opens.
			if (internetConnection.isNetworkAvailable()) {
				if (result.equals("")) {
					if (!error.equals("")) {
						Toast.makeText(SelectLocation.this, error, Toast.LENGTH_SHORT).show();
					}
				} else {
					preferences.setSaveData("city", city_id);
					Intent mainIntent = new Intent(SelectLocation.this, MyGcmRegister.class);
					startActivity(mainIntent);
					finish();
				}
			} else
				Toast.makeText(SelectLocation.this,
						getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();

		}

		/**
		 * Returns the "data" string when "success" is true. Otherwise it copies "errors" into
		 * error and returns "". Empty input, malformed JSON or a missing key also give "".
		 */
		public String jsonParse(String json) {
			String result = "";

			if (json != null && !json.equals("")) {
				try {
					JSONObject jo = new JSONObject(json);
					if (jo.getBoolean("success")) {
						result = jo.getString("data");
					} else {
						if (error != null) {
							error = jo.getString("errors");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return result;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the spinner still handles the touch and opens normally after the check.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (ConstantStrings.allCities.size() == 0) {
				Intent cityIntent = new Intent(SelectLocation.this,
						GetAllCitiesService.class);
				cityIntent.putExtra("call", true); 
				startService(cityIntent);
			} else if (ConstantStrings.allCities.size() != 0
					&& cityArray.length == 1) {
				setCity();
			}
		}

		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the placeholder and clears the selection. Any other position starts a save
		// request.
		if (position != 0) {

			// For example, position 2 selects allCities.get(1), the second city.
			city_id = ConstantStrings.allCities.get(position - 1).getCity_id();

			new SelectLocationAsyncTask()
					.execute(new String[] { ConstantStrings.SAVE_CITY });
		} else
			city_id = "";
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
