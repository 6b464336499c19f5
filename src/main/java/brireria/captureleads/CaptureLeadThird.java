/*
 * Drives the service-selection step of lead capture. onCreateView restores its arguments and wires
 * the shared header and its own buttons, then starts LoadServicesAsyncTast, which sizes the static
 * checklist to the service list and attaches the adapter. Row taps flip entries of checklist.
 * Submit joins the ticked ids into one string and posts it with action "save", while later posts
 * action "notnow" with no ids. CaptureAsyncTask sends token, quote_req_id, services and action to
 * GETQUOTETHIRD, and on a successful reply passes the reply's data text and the action to
 * CaptureLeadFourth.
 */
package brireria.captureleads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.adapter.CaptureLeadThirds_Adapter;
import brireria.bean.Service_Type;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

/**
 * Third step of lead capture: the user ticks services from the given list and either submits them
 * or skips with "notnow". openedFrom and list must be set through the three-argument constructor, since
 * both are read without a null check; it keeps them in the arguments, from which a fragment the
 * system recreates through the no-argument constructor reads them back.
 */
public class CaptureLeadThird extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Comma-separated ids sent as the services field; rebuilt on each submit and cleared to "" for
	 * notnow.
	 */
	String id = "";
	View view;
	ZenritroPreferences preferences;
	InternetConnection internetConnection;
	CaptureLeadThirds_Adapter adapter;
	TextView back,title,sign_out,submit,later;
	ProgressBar prog;
	/**
	 * openedFrom is compared with "main", which ties this screen to MainActivity's static header
	 * views, and with "login", which hides sign out.
	 */
	String openedFrom,quote_req_id;
	ArrayList<Service_Type> list;
	/**
	 * Static, so one array is shared by every instance of this fragment; entry i tells whether
	 * list entry i is ticked. The load task replaces it with a fresh all-false array each time it
	 * runs, so ticks from an earlier view are not kept.
	 */
	public static boolean[] checklist;
	/**
	 * action is "save" or "notnow", set before CaptureAsyncTask starts; it is posted to the server
	 * and also handed to CaptureLeadFourth.
	 */
	String action;ListView listView;
	TokenNotMatch tom;
	public CaptureLeadThird(){}
	@SuppressLint("ValidFragment")
	public CaptureLeadThird(String openedFrom,String quote_req_id,ArrayList<Service_Type> list) {
		Bundle args = new Bundle();
		args.putString("has", openedFrom);
		args.putString("quote_req_id", quote_req_id);
		args.putSerializable("list", list);
		setArguments(args);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		openedFrom = getArguments().getString("has");
		quote_req_id = getArguments().getString("quote_req_id");
		list = (ArrayList<Service_Type>) getArguments().getSerializable("list");
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_right_in);
		final FrameLayout frameLayout1 = (FrameLayout)getActivity().findViewById(R.id.container);
		frameLayout1.startAnimation(slideIn);
		view = inflater.inflate(R.layout.captureleadthird, container, false);
		preferences = new ZenritroPreferences(getActivity());
		internetConnection = new InternetConnection(getActivity());
		tom = new TokenNotMatch();
		listView = (ListView)view.findViewById(R.id.listthird);
		listView.setOnItemClickListener(this);
		setid();
		// Creates checklist before the adapter is set, and rows can only be tapped once that
		// adapter exists.
		new LoadServicesAsyncTast().execute();
		if(openedFrom.equals("main")){
    		MainActivity.myevent_flag = true;
			MainActivity.myevent.setTextSize(27f);
			MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));
    	}
		return view;
	}

	private void setid() {
		// back, title and sign_out are looked up on the activity because they belong to its
		// header; prog, submit and later come from this fragment's inflated view.
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		sign_out = (TextView) getActivity().findViewById(R.id.sign_out);
		prog = (ProgressBar)view.findViewById(R.id.prog);
		submit = (TextView)view.findViewById(R.id.submit);
		later = (TextView)view.findViewById(R.id.later);
		// The icon font lets back and sign_out draw their text as glyphs.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
	    back.setOnClickListener(this);back.setTypeface(font);
	    sign_out.setTypeface(font);
	    if(openedFrom.equals("login"))
	      sign_out.setVisibility(View.GONE);
	    submit.setOnClickListener(this);
	    later.setOnClickListener(this);
	    // 60 is this step's place on the progress bar; ThanksPage, the last page, sets 100.
	    prog.setProgress(60);
	    title.setText("Create New Event");
	}

	@Override
	public void onResume() {
		// Set again on resume because the header is shared with other screens, which may change it
		// while this fragment sits on the back stack.
		prog.setProgress(60);
	    title.setText("Create New Event");
		super.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Any click while opened from main hides MainActivity's cart option bar, whichever button
		// was pressed.
		if(openedFrom.equals("main")){
			MainActivity.rl_cart_option.setVisibility(View.GONE);
    	}
		switch (v.getId()) {
		case R.id.back:
			 getActivity().getSupportFragmentManager().popBackStackImmediate();
			 break;
		case R.id.submit:
			keyboardHide();
			if(internetConnection.isNetworkAvailable()){
				boolean checked = false;
				id = "";
				// Example: checklist {true,false,true} over ids 4, 7, 9 builds "4,9,". With a null
				// checklist the loop does not run, so checked stays false and the "select
				// option(s)" toast shows.
				for(int i=0;checklist !=null && i<checklist.length;i++){
					if(checklist[i]){
						checked = true;
						id = id+list.get(i).getId()+",";	
					}
				}
				if(checked){
					// Drops the trailing comma, e.g. "4,9," becomes "4,9"; this works only because
					// checked proves at least one id was appended.
					id = id.substring(0, id.length()-1);
					action = "save";new CaptureAsyncTask().execute(ConstantStrings.GETQUOTETHIRD);
				}else{
					Toast.makeText(getActivity(), "Please select option(s)", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.later:keyboardHide();
			if(internetConnection.isNetworkAvailable()){
				action = "notnow";id="";
				new CaptureAsyncTask().execute(ConstantStrings.GETQUOTETHIRD);
			}else{
				Toast.makeText(getActivity(), getActivity().getString(
					R.string.internet_connection), Toast.LENGTH_SHORT).show();
			}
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

	private void successPopup(String result) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The reply's data text and the chosen action go on to the next step; the back stack entry
		// lets back return to this screen.
		CaptureLeadFourth captureLeadFourth =  new CaptureLeadFourth(openedFrom, result,action);
        fragmentTransaction.replace(R.id.container, captureLeadFourth);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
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
			// Stays "" when offline or when the request throws; jsonParse turns that into null
			// without setting error.
			String jsonString = "";
			try {
				if (internetConnection.isNetworkAvailable()) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	                nameValuePairs.add(new BasicNameValuePair("token", preferences.gettoken("token")));
	                nameValuePairs.add(new BasicNameValuePair("quote_req_id", quote_req_id));
	                nameValuePairs.add(new BasicNameValuePair("services", id));
	                nameValuePairs.add(new BasicNameValuePair("action", action));
	                jsonString = new GetJsonData().getPostData(urlLink[0],"POST", nameValuePairs);
				}
			} catch (Exception e) {e.printStackTrace();}
			return jsonParse(jsonString);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(mprogressDialog!=null && mprogressDialog.isShowing())mprogressDialog.cancel();
			// Connectivity is checked again here. If it is lost without a result, the connectivity
			// message is shown.
			if (result != null || internetConnection.isNetworkAvailable()) {
				if (result != null) {
					successPopup(result);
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
		 * Called from doInBackground, so it runs on the background thread. It returns data only
		 * when success is true. A false success either starts the login page, when TokenNotMatch
		 * recognises the errors text, or keeps that text in error for onPostExecute. Missing keys
		 * or invalid JSON throw JSONException, which is caught and yields null.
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

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Flips the tick for the tapped row, then notifyDataSetChanged has the list redraw its
		// rows.
		if(checklist[position]){
			checklist[position] = false;
		}else{
			checklist[position] = true;
		}
		adapter.notifyDataSetChanged();
	}
	
	public class LoadServicesAsyncTast extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... urlLink) {
			// Sized to list so every row position the adapter later shows has an entry.
			checklist = new boolean[list.size()];
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty list leaves the list view without an adapter, so no rows appear and
			// no taps arrive.
			if(list!=null && list.size()!=0){
				adapter = new CaptureLeadThirds_Adapter(getActivity(), list);
				listView.setAdapter(adapter);
			}
		}
		
	}
}
