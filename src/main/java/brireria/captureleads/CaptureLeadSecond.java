/*
 * Second step of a lead-capture form. It collects venue types, a meal preference and a drinks
 * preference, posts them with the stored token and the quote request id, and opens
 * CaptureLeadThird with the returned data and the parsed service list. The inflated view is kept
 * in a field and reused when the user navigates back. Venue type names come from the shared
 * ConstantStrings.allVenueTypes list, and a local broadcast refills the spinner once that list has
 * loaded. Submit and later both run CaptureAsyncTask and differ only in the action value they
 * send.
 */
package brireria.captureleads;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.bean.Service_Type;
import brireria.services.GetAllVenueTypesService;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.MultiSelectionSpinner;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

@SuppressLint("NewApi")
public class CaptureLeadSecond extends Fragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

	TextView back, sign_out, title, submit, later, venue_types_image,
			food_drinks_image, soft_drinks_image;
	RelativeLayout rl_bottom;
	View view;
	Typeface font;
	MultiSelectionSpinner venue_type_spinner;
	Spinner city_spinner, food_drinks_spinner, soft_drinks_spinner;
	/**
	 * These defaults match position 0 of each spinner, and onItemSelected and successPopup keep
	 * the strings in step with the selections.
	 */
	String food_drinks = "Veg", soft_drinks = "No Alcohol";

	InternetConnection internetConnection;
	TokenNotMatch tom;
	ProgressBar prog;
	ZenritroPreferences preferences;
	ScrollView capture;
	/**
	 * action is set in onClick just before CaptureAsyncTask starts, and doInBackground reads it as
	 * "save" or "notnow".
	 */
	String quote_req_id, action;
	/**
	 * jsonParse clears and refills this list, and successPopup hands it to CaptureLeadThird.
	 */
	ArrayList<Service_Type> list;
	String openedFrom;
	/**
	 * setVenueType rebuilds this array, and onTouch treats a zero length as a sign that the names
	 * were never loaded into the spinner.
	 */
	String[] venueTypeArray;
	public CaptureLeadSecond() {
	}

	/**
	 * openedFrom and quote_req_id are kept in the arguments, so a fragment the system recreates
	 * through the no-argument constructor reads them back in onCreateView.
	 */
	@SuppressLint("ValidFragment")
	public CaptureLeadSecond(String openedFrom, String quote_req_id) {
		Bundle args = new Bundle();
		args.putString("has", openedFrom);
		args.putString("quote_req_id", quote_req_id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// openedFrom must be non-null, because it is compared with equals in several places and is
		// never null-checked.
		openedFrom = getArguments().getString("has");
		quote_req_id = getArguments().getString("quote_req_id");
		preferences = new ZenritroPreferences(getActivity());
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.trans_right_in);

		// The slide-in plays on the activity's container on every call, including when a kept view
		// is reused.
		FrameLayout frameLayout1 = (FrameLayout) getActivity().findViewById(
				R.id.container);
		frameLayout1.startAnimation(slideIn);

		// setid and the listeners run only on the first build, so returning here keeps the spinner
		// selections and the listeners already attached.
		if (view == null) {

			view = inflater.inflate(R.layout.captureleadsecond, container,
					false);

			internetConnection = new InternetConnection(getActivity());
			tom = new TokenNotMatch();
			list = new ArrayList<Service_Type>();
			
			capture = (ScrollView) view.findViewById(R.id.capture);
			capture.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// When opened from "main", touching the form hides the activity's cart option.
					// Returning false lets the scroll view still handle the touch.
					if(openedFrom.equals("main")){
						MainActivity.rl_cart_option.setVisibility(View.GONE);
					}
					return false;
				}
			});
			if (internetConnection.isNetworkAvailable()) {
				// The form is hidden when there is no network when it is first built.
				capture.setVisibility(View.VISIBLE);
			} else {
				capture.setVisibility(View.GONE);
			}

			setid();
			
			// These shared flags and the shared venue type id string are reset so that values left
			// by an earlier form do not carry into this one.
			ConstantStrings.service = false;
			ConstantStrings.locality = false;
			ConstantStrings.venueType = false;
			/**
			 * To clear the previous selected venueTypeIdarray.
			 */
			ConstantStrings.venueTypeIdarray="";

		} else {
			// support-v4 19.1.0 wraps a fragment's view, so the kept view leaves its old wrapper first.
			if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
			// On reuse, only the activity's back button is rebound to this fragment and shown
			// again. onResume restores the title and the progress value.
			back = (TextView) getActivity().findViewById(R.id.back);
			back.setOnClickListener(this);
			back.setVisibility(View.VISIBLE);
			back.setTypeface(font);

		}
		// From "main", the activity's myevent view is flagged and shows the calendar icon glyph at
		// size 27.
		if (openedFrom.equals("main")) {
			MainActivity.myevent_flag=true;
			MainActivity.myevent.setTextSize(27);
			MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));
		}
		return view;
	}

	private void setid() {

		// back, title, sign_out and rl_bottom come from the activity's layout, and the rest come
		// from this fragment's view. For that reason, this must run after view is inflated.
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		sign_out = (TextView) getActivity().findViewById(R.id.sign_out);
		rl_bottom = (RelativeLayout) getActivity().findViewById(
				R.id.rl_bottom);

		prog = (ProgressBar) view.findViewById(R.id.prog);
		submit = (TextView) view.findViewById(R.id.submit);
		later = (TextView) view.findViewById(R.id.later);
		venue_types_image = (TextView) view.findViewById(R.id.venue_types_image);
		food_drinks_image = (TextView) view.findViewById(R.id.food_drinks_image);
		soft_drinks_image = (TextView) view.findViewById(R.id.soft_drinks_image);
		venue_type_spinner = (MultiSelectionSpinner) view
				.findViewById(R.id.venue_type_spinner);
		food_drinks_spinner = (Spinner) view
				.findViewById(R.id.food_drinks_spinner);
		soft_drinks_spinner = (Spinner) view
				.findViewById(R.id.soft_drinks_spinner);

		// The icon font lets the image text views, back and sign_out draw glyphs from their text.
		font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/fontawesome-webfont.ttf");
		venue_types_image.setTypeface(font);
		food_drinks_image.setTypeface(font);
		soft_drinks_image.setTypeface(font);
		back.setTypeface(font);
		sign_out.setTypeface(font);
		if (openedFrom.equals("login")) {
			sign_out.setVisibility(View.GONE);
		}
		back.setOnClickListener(this);

		venue_type_spinner.setOnItemSelectedListener(this);
		venue_type_spinner.setOnTouchListener(this);
		food_drinks_spinner.setOnItemSelectedListener(this);
		soft_drinks_spinner.setOnItemSelectedListener(this);


		submit.setOnClickListener(this);
		later.setOnClickListener(this);
		

		// 40 is the progress shown for this step, and onResume sets it again after navigation.
		prog.setProgress(40);

		title.setText("Create New Event");
		setVenueType();
	}
	/**
	 * this method will set the all Venue Type in spinner
	 */
	private void setVenueType() {
		// Names are copied in the order of allVenueTypes, so spinner index i matches list index i.
		// For example, three loaded types give a three-item array, and an empty list gives an
		// empty spinner.
		venue_type_spinner.setHint(2);
		if (ConstantStrings.allVenueTypes.size() == 0) {
			venueTypeArray = new String[0];
			venue_type_spinner.setItems(venueTypeArray);
		} else if (ConstantStrings.allVenueTypes.size() != 0) {
			venueTypeArray = new String[ConstantStrings.allVenueTypes.size()];
			for (int i = 0; i < ConstantStrings.allVenueTypes.size(); i++) {
				venueTypeArray[i] = ConstantStrings.allVenueTypes.get(i)
						.getSpacetype_name();
			}

			venue_type_spinner.setItems(venueTypeArray);
		}

	}

	@Override
	public void onPause() {
		// The receiver is registered in onResume and unregistered here, so the spinner is refilled
		// only while this fragment is resumed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				broadcastReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		// These steps run on every resume, including a return from the third step, and restore the
		// activity's header for this step.
		rl_bottom.setVisibility(View.GONE);
		prog.setProgress(40);
		title.setText("Create New Event");
		IntentFilter iff = new IntentFilter("local");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				broadcastReceiver, iff);

		super.onResume();
	}

	/**
	 * The receiver reacts only to broadcasts on the "local" action whose extras contain a "venue"
	 * key. Any other extras are ignored.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				if (extras.containsKey("venue")) {
					setVenueType();
				}
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			keyboardHide();
			// Popping immediately returns to the previous step before this handler ends.
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;
		case R.id.submit:
			keyboardHide();
			// The network is checked here and again inside the task, so a failure at either point
			// leads to a toast instead of a request.
			if (internetConnection.isNetworkAvailable()) {
				action = "save";
				new CaptureAsyncTask().execute(ConstantStrings.GETQUOTETWO);
			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.later:
			keyboardHide();
			if (internetConnection.isNetworkAvailable()) {
				action = "notnow";
				new CaptureAsyncTask().execute(ConstantStrings.GETQUOTETWO);

			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.venue_type_spinner:
			ConstantStrings.venueType = true;
			ConstantStrings.locality = false;

			break;
		default:
			break;
		}
	}

	/**
	 * This method is used to select the item of food drinks spinner and soft
	 * drinks spinner.
	 * 
	 */

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 maps to the first option, and any other position maps to the second.
		// Selections from the venue type spinner match no case and change nothing.
		switch (parent.getId()) {

		case R.id.food_drinks_spinner:
			if (position == 0) {
				food_drinks = "Veg";
			} else {
				food_drinks = "Non Veg";
			}

			break;
		case R.id.soft_drinks_spinner:
			if (position == 0) {
				soft_drinks = "No Alcohol";
			} else {
				soft_drinks = "Alcohol";
			}

			break;

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {

		// Touching the venue spinner marks venue type selection as active. If the shared list is
		// empty, GetAllVenueTypesService is started with call=true. Otherwise the spinner is
		// rebuilt only when its array is still empty. Returning false lets the spinner open as
		// normal.
		case R.id.venue_type_spinner:
			ConstantStrings.venueType = true;
			ConstantStrings.locality = false;
			if (ConstantStrings.allVenueTypes.size() == 0) {
				Intent venueTypeIntent = new Intent(getActivity(),
						GetAllVenueTypesService.class);
				venueTypeIntent.putExtra("call", true);
				getActivity().startService(venueTypeIntent);
			} else {
				if (ConstantStrings.allVenueTypes.size() != 0
						&& venueTypeArray.length == 0) {
					setVenueType();
				}
			}
			break;
		}
		return false;
	}

	/**
	 * The task shows a progress dialog, posts the form in the background, and in onPostExecute
	 * either moves to the next step or shows an error.
	 */
	public class CaptureAsyncTask extends AsyncTask<String, Void, String> {
		ProgressDialog mprogressDialog;
		/**
		 * error stays empty unless the server reports a failure that is not a token mismatch, and
		 * onPostExecute shows a toast only when error is non-empty.
		 */
		String error="";
		JSONObject jo;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogressDialog = new ProgressDialog(getActivity());
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.setMessage(getActivity()
					.getString(R.string.loading));
			mprogressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String jsonString = "";
			try {
				if (internetConnection.isNetworkAvailable()) {

					// Six fields are sent: token, venuetype, quote_req_meal, quote_req_drinks,
					// action and quote_req_id. The list grows past its initial capacity of 2 as
					// needed.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					nameValuePairs.add(new BasicNameValuePair("token", preferences
							.gettoken("token")));
					nameValuePairs.add(new BasicNameValuePair("venuetype",
							ConstantStrings.venueTypeIdarray));
					nameValuePairs.add(new BasicNameValuePair("quote_req_meal",
							food_drinks));
					nameValuePairs.add(new BasicNameValuePair("quote_req_drinks",
							soft_drinks));
					nameValuePairs.add(new BasicNameValuePair("action",
							action));
					
					nameValuePairs.add(new BasicNameValuePair("quote_req_id",
							quote_req_id));
					jsonString = new GetJsonData().getPostData(params[0],
							"POST", nameValuePairs);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// When the network is gone or the request throws, jsonString stays "" and jsonParse
			// returns null.
			return jsonParse(jsonString);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mprogressDialog != null) {
				if (mprogressDialog.isShowing()) {
					mprogressDialog.cancel();
				}
			}
			// The user left the screen while the request ran, so there is nothing to show.
			if (getActivity() == null) return;
			// The network is checked again after the dialog closes. A non-null result, which is
			// the server's data string, moves the form to the third step.
			if (internetConnection.isNetworkAvailable() == true) {
				if (result != null) {
					successPopup(result);
				} else {
					if (!error.equals("")) {
						Toast.makeText(getActivity(),
								error, Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}

		}

		/**
		 * For example,
		 * {"success":true,"data":"X","services":[{"id":"1","services_type_name":"A"}]} returns "X"
		 * and leaves one item in list. When success is false, result stays null.
		 */
		public String jsonParse(String json) {
			String result = null;
			if (json != null) {
				try {
					if (!json.equals("")) {
						JSONObject jo1 = new JSONObject(json);
						if (jo1.getBoolean("success")) {
							result = jo1.getString("data");
						} else {
							// On a token mismatch the login page is opened and error stays empty,
							// so no toast follows.
							if (tom.isTokenNotMatch(
									jo1.getString(ConstantStrings.ERRORS),
									getActivity())) {
								tom.startLoginPage(getActivity());

							} else {
								error = jo1.getString("errors");
							}
						}
						// The services array is read whatever the value of success. If the key is
						// missing, the JSONException is caught after result was already set, so
						// the data string is still returned. The list is emptied first, so a
						// second submit after back does not add the services again.
						list.clear();
						JSONArray ja1 = jo1.getJSONArray("services");
						if (ja1.length() != 0) {
							for (int i = 0; i < ja1.length(); i++) {
								Service_Type item = new Service_Type();
								JSONObject jo2 = ja1.getJSONObject(i);
								item.setId(jo2.getString("id"));
								item.setServices_type_name(jo2
										.getString("services_type_name"));
								list.add(item);
							}
						}
					}

				} catch (JSONException e) {
					// A parse failure leaves result as it was: null unless the success branch had
					// already read the data.
					e.printStackTrace();

				}

			}
			return result;

		}

	}

	/**
	 * The form fields and the shared id strings are reset before the third step opens, so going
	 * back shows a cleared form. The replace is added to the back stack, so back returns to this
	 * kept view.
	 */
	private void successPopup(String result) {
		
		food_drinks = "Veg";
		soft_drinks = "No Alcohol";
		food_drinks_spinner.setSelection(0);
		soft_drinks_spinner.setSelection(0);
	
		
		ConstantStrings.localityIdarray = "";
		ConstantStrings.venueTypeIdarray = "";
		setVenueType();
		ConstantStrings.venueType = false;

		
		FragmentManager fragmentManager = getActivity
				()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		CaptureLeadThird thirdfragment = new CaptureLeadThird(openedFrom,
				result, list);
		fragmentTransaction.replace(R.id.container, thirdfragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		
	}

	/**
	 * this method handle the key board hide.
	 */
	private void keyboardHide() {
		// If nothing has focus, getCurrentFocus returns null, and the resulting exception is
		// caught, so the keyboard simply stays as it is.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
