/*
 * Runs first at launch. It either requests a registration id or sends device info for the stored
 * one, then starts five services that load cities, events, venue types, budgets and service types.
 * After SPLASH_TIME_OUT milliseconds it opens LoginPage and finishes.
 */
package brireria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zenritro.eventmanager.R;

import brireria.services.GetAllBudgetService;
import brireria.services.GetAllCitiesService;
import brireria.services.GetAllEventsService;
import brireria.services.GetAllServicesTypesService;
import brireria.services.GetAllVenueTypesService;
import brireria.services.GetDeviceInfoService;
import brireria.utils.DeviceInfo;
import brireria.utils.GetRegId;
import brireria.utils.ZenritroPreferences;

public class SplashActivity extends Activity {

	ZenritroPreferences preferences;
	/**
	 * Delay in milliseconds before LoginPage opens; 1000 means one second.
	 */
	private int SPLASH_TIME_OUT = 1000;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = new ZenritroPreferences(this);

		setContentView(R.layout.splash);

		request();

		setvalues();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent loginIntent = new Intent(SplashActivity.this,LoginPage.class);
				startActivity(loginIntent);
				finish();
			}
		}, SPLASH_TIME_OUT);
	}

	/**
	 * Each service gets the extra "call" set to false. SelectLocation starts the city service with
	 * true when the user asks for the list.
	 */
	private void setvalues() {
		Intent cityIntent = new Intent(SplashActivity.this,
				GetAllCitiesService.class);
		cityIntent.putExtra("call", false);
		startService(cityIntent);

		Intent eventIntent = new Intent(SplashActivity.this,
				GetAllEventsService.class);
		eventIntent.putExtra("call", false);
		startService(eventIntent);

		Intent venueTypeIntent = new Intent(SplashActivity.this,
				GetAllVenueTypesService.class);
		venueTypeIntent.putExtra("call", false);
		startService(venueTypeIntent);

		Intent budgetIntent = new Intent(SplashActivity.this,
				GetAllBudgetService.class);
		budgetIntent.putExtra("call", false);
		startService(budgetIntent);

		Intent serviceTypeIntent = new Intent(SplashActivity.this,
				GetAllServicesTypesService.class);
		serviceTypeIntent.putExtra("call", false);
		startService(serviceTypeIntent);
	}

	/**
	 * An empty stored "regId" triggers GetRegId. Otherwise GetDeviceInfoService is started with
	 * the JSON that DeviceInfo builds for that id.
	 */
	private void request() {
		String regid = preferences.getRegid("regId");
		
		if(regid.equals(""))
		{
			new GetRegId(SplashActivity.this).getRegId();
		}else
		{
			Intent eventIntent = new Intent(SplashActivity.this,
					GetDeviceInfoService.class);
			eventIntent.putExtra(
					"data",
					new DeviceInfo(SplashActivity.this).getJsonData(regid));
			startService(eventIntent);
		}
	}
}
