/*
 * Shows the final lead-capture page. onCreateView restores openedFrom and quote_req_id, sets up
 * the shared header and its three buttons, and starts CaptureAsyncTask against GETQUOTETHANKS when
 * a connection exists. The task posts the token and quote_req_id. jsonParse then returns the
 * reply's data text, which onPostExecute puts into text, or records the reply's errors text for a
 * toast. onResume hides the activity's bottom bar and onDestroyView shows it again, so the bar
 * stays hidden only while this page's view exists.
 */
package brireria.captureleads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.activity.LoginPage;
import brireria.activity.MainActivity;
import brireria.myevents.Current;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

/**
 * Last screen of lead capture. It fetches a thank-you text for quote_req_id and offers login or my
 * events, depending on openedFrom, plus exit.
 */
@SuppressLint("NewApi") public class ThanksPage extends Fragment implements View.OnClickListener{
	/**
	 * rl_bottom is the activity's bottom bar, not part of this page's layout; onResume and
	 * onDestroyView toggle it.
	 */
	ZenritroPreferences preferences;RelativeLayout rl_bottom;
	TokenNotMatch tom;TextView login,myevent,exit;
	InternetConnection internetConnection;TextView text;
	TextView back,title,sign_out;ProgressBar prog;
	String openedFrom,quote_req_id;View view;
	public ThanksPage(){}
	@SuppressLint("ValidFragment")
	public ThanksPage(String openedFrom,String quote_req_id) {
		// Kept in the arguments, so a page the system recreates through the no-argument
		// constructor reads them back in onCreateView.
		Bundle args = new Bundle();
		args.putString("has", openedFrom);
		args.putString("quote_req_id", quote_req_id);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		openedFrom = getArguments().getString("has");
		quote_req_id = getArguments().getString("quote_req_id");
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_right_in);
		final FrameLayout frameLayout1 = (FrameLayout)getActivity().findViewById(R.id.container);
		frameLayout1.startAnimation(slideIn);
		view = inflater.inflate(R.layout.thankspage, container, false);
		preferences = new ZenritroPreferences(getActivity());
		internetConnection = new InternetConnection(getActivity());
		tom = new TokenNotMatch();
		setid();
	    // Without a connection no request starts, so text keeps the content the layout gives it.
	    if(internetConnection.isNetworkAvailable()){
			new CaptureAsyncTask().execute(ConstantStrings.GETQUOTETHANKS);
		}else{
			Toast.makeText(getActivity(), getActivity().getString(
				R.string.internet_connection), Toast.LENGTH_SHORT).show();
		}
	    // From main, sets MainActivity's myevent_flag and gives its myevent header view the
	    // calendar glyph at a larger size.
	    if(openedFrom.equals("main")){
    		MainActivity.myevent_flag = true;
			MainActivity.myevent.setTextSize(27f);
			MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));
    	}
		return view;
	}

	private void setid() {
		// Header views come from the activity, while prog, text and the three buttons come from
		// this page's inflated view.
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		sign_out = (TextView) getActivity().findViewById(R.id.sign_out);
		rl_bottom = (RelativeLayout) getActivity().findViewById(R.id.rl_bottom);
		prog = (ProgressBar)view.findViewById(R.id.prog);
		text = (TextView)view.findViewById(R.id.text);
		login = (TextView)view.findViewById(R.id.login);
		myevent = (TextView)view.findViewById(R.id.myevent);
		exit = (TextView)view.findViewById(R.id.exit);
		// From main only the my events button shows; from any other origin only login shows, so
		// exactly one of the two is offered.
		if(openedFrom.equals("main")){
			login.setVisibility(View.GONE);
			myevent.setVisibility(View.VISIBLE);
		}else{
			login.setVisibility(View.VISIBLE);
			myevent.setVisibility(View.GONE);
		}
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
	    back.setTypeface(font);
	    sign_out.setTypeface(font);
	    if(openedFrom.equals("login"))
	      sign_out.setVisibility(View.GONE);
	    // back is hidden and gets no listener here, so this page offers no return to the previous
	    // step.
	    back.setVisibility(View.GONE);
	    login.setOnClickListener(this);
	    myevent.setOnClickListener(this);
	    exit.setOnClickListener(this);
	    // 100 fills the progress bar, after CaptureLeadThird's 60.
	    prog.setProgress(100);
	    title.setText("Create New Event");
	}

	@Override
	public void onResume() {
		prog.setProgress(100);
	    title.setText("Create New Event");
	    // Paired with onDestroyView: the bar is hidden each time this page resumes and shown again
	    // when its view is torn down.
	    rl_bottom.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		rl_bottom.setVisibility(View.VISIBLE);
		super.onDestroyView();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Any click while opened from main hides MainActivity's cart option bar.
		if(openedFrom.equals("main")){
			MainActivity.rl_cart_option.setVisibility(View.GONE);
    	}
		switch (v.getId()) {
		case R.id.myevent:
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			Current current = new Current();
	        // Current replaces this page in the container, and the back stack entry lets back
	        // return here.
	        fragmentTransaction.replace(R.id.container, current);
	        fragmentTransaction.addToBackStack(null);
	        fragmentTransaction.commit();
			break;
		case R.id.login: 
			// Finishing the activity after starting LoginPage means back from login does not
			// return to this flow.
			Intent loginIntent = new Intent(getActivity(), LoginPage.class);
			startActivity(loginIntent);
			getActivity().finish();
			break;
		case R.id.exit: 
			getActivity().finish();
			break;
		default:break;
		}
	}

	private void keyboardHide() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		try {
			inputMethodManager.hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {e.printStackTrace();}
	}
	
	public class CaptureAsyncTask extends AsyncTask<String, Void, String>{
		ProgressDialog mprogressDialog;
		JSONObject jo;String error = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogressDialog = new ProgressDialog(getActivity());
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.setMessage(getActivity().getString(R.string.loading));
			mprogressDialog.show();
		}

		@Override
		protected String doInBackground(String... urlLink) {
			// Stays "" when offline or when the request throws, which jsonParse turns into null
			// with no error text.
			String jsonString = "";
			try {
				if (internetConnection.isNetworkAvailable()) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	                // Only token and quote_req_id are posted here; unlike CaptureLeadThird, no
	                // services or action are sent.
	                nameValuePairs.add(new BasicNameValuePair("token", preferences.gettoken("token")));
	                nameValuePairs.add(new BasicNameValuePair("quote_req_id", quote_req_id));
	                jsonString = new GetJsonData().getPostData(urlLink[0],"POST", nameValuePairs);
				}
			} catch (Exception e) {e.printStackTrace();}
			return jsonParse(jsonString);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(mprogressDialog!=null && mprogressDialog.isShowing())mprogressDialog.cancel();
			// Unlike CaptureLeadThird, connectivity is checked first: if the connection is gone
			// when the reply arrives, the result is dropped and the connectivity toast shows
			// instead.
			if (internetConnection.isNetworkAvailable()) {
				if (result != null) {
					text.setText(result);
				} else if(!error.equals("")){
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), getActivity().getString(
						R.string.internet_connection), Toast.LENGTH_SHORT)
						.show();
			}
		}

		/**
		 * Same parsing as in CaptureLeadThird, and it also runs on the background thread. It
		 * returns data on success, starts the login page on a token mismatch, and otherwise stores
		 * the errors text. Empty input or a JSONException yields null.
		 */
		public String jsonParse(String json) {
			if (json != null) {
				try {
					if (!json.equals("")) {
						JSONObject jo = new JSONObject(json);
						if (jo.getBoolean("success")) {
							return jo.getString("data");
						} else {
							//START LOGIN PAGE
							if(tom.isTokenNotMatch(jo.getString(ConstantStrings.ERRORS), getActivity()))
							{
								tom.startLoginPage(getActivity());
							}
							else
								error = jo.getString("errors");
						}
					}
				} catch (JSONException e) {e.printStackTrace();}
			}
			return null;
		}

	}

}
