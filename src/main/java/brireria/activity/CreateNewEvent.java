/*
 * Hosts a CaptureLeadFirst fragment, built with the argument "login", in the shared activity_main
 * layout, with the bottom bar hidden and only the sign-out control wired up. Signing out clears
 * the saved preferences, opens LoginPage and finishes this activity. The screen slides in from the
 * right when created and slides out to the left on back press or destroy.
 */
package brireria.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import brireria.captureleads.CaptureLeadFirst;
import brireria.utils.ZenritroPreferences;

public class CreateNewEvent extends FragmentActivity implements View.OnClickListener{
	TextView title,sign_out;
	ZenritroPreferences preferences;
	RelativeLayout rl_bottom;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This has to run before setContentView, because Android throws once content has been
		// added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		preferences = new ZenritroPreferences(this);

		title	= (TextView)findViewById(R.id.title);
		sign_out= (TextView)findViewById(R.id.sign_out);
		rl_bottom=(RelativeLayout) findViewById(R.id.rl_bottom);
		rl_bottom.setVisibility(View.GONE);
		// The font asset is applied so the sign-out label's text is drawn in that typeface.
		Typeface font= Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
		sign_out.setTypeface(font);

		sign_out.setOnClickListener(this);

		FragmentManager fragmentManager 	= getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		CaptureLeadFirst captureLeads 	  	    = new CaptureLeadFirst("login");
		// The fragment is not added to the back stack, so one back press leaves this activity.
		fragmentTransaction.replace(R.id.container,captureLeads);
		fragmentTransaction.commit();
	}

	/**
	 * destroy the activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}

	/**
	 * On pressing back button
	 */
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}

	/**
	 * On click
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_out :
			// Preferences are cleared before LoginPage starts, and finish() removes this screen so
			// back cannot return to it.
			preferences.clearPreferences();
			Intent in_sign_out = new Intent(CreateNewEvent.this, LoginPage.class);
			startActivity(in_sign_out);
			finish();
			break;
		default : break;
		}
	}
}
