/*
 * A booking form screen: the user picks an event type, a city and one or more service types from
 * spinners, enters a date, guest count and contact details, and posts them as an inquiry. The
 * spinners are filled from the shared lists in ConstantStrings. When a list is empty, touching its
 * spinner starts a background service, and a local broadcast then rebuilds the matching adapter.
 * Submit checks that the required fields are filled, then runs FindBookEventServicesAsyncTask,
 * whose parsed reply either opens a thank-you dialog that clears the form or shows a toast with
 * the server error.
 */
package brireria.bookeventservices;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenritro.eventmanager.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.services.GetAllCitiesService;
import brireria.services.GetAllEventsService;
import brireria.services.GetAllServicesTypesService;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.MultiSelectionSpinner;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

/**
 * The fragment is its own listener for clicks, spinner selection, the date-flexible toggle and
 * touches, so each callback switches on the id of the view that fired it.
 */
@SuppressLint("NewApi")
public class BookEventServices extends Fragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener, View.OnTouchListener {

	// for book event services layout
	View view;
	TextView back;
	TextView title;
	TextView submit_id;
	TextView sign_out;
	TextView city_spinner_plus;
	TextView event_spinner_plus;
	TextView service_spinner_plus;
	TextView date_flexible_txt;
	// for icon and edit text
	TextView event_date_image;
	TextView no_guest_image;
	TextView your_email_image;
	TextView your_number_image;
	TextView your_name_image;

	// text and edit box
	Spinner event_spinner;
	Spinner city_spinner;
	MultiSelectionSpinner service_spinner;
	EditText event_date;
	EditText number_guests;
	EditText describe_event;
	EditText name;
	EditText number;
	EditText email;
	ToggleButton date_flexible;
	Typeface font;
	Calendar myCalendar;

	/**
	 * Holds 0 or 1 and is kept in step with the date_flexible toggle by onCheckedChanged. It is
	 * posted as the text "0" or "1" in service_inquiry_date_flexible.
	 */
	int checked = 0;
	// for finding event id and city id
	String event_id = "";
	/**
	 * Like event_id, an empty string means only the placeholder row is chosen. onItemSelected
	 * fills both, and submit refuses to post while either is empty.
	 */
	String city_id = "";
	String p_location = "";
	// string array for event,city and service
	String eventArray[];
	/**
	 * The event and city arrays keep a placeholder at index 0, so spinner position p maps to list
	 * index p - 1. The service array has no placeholder.
	 */
	String cityArray[];
	String serviceArray[];

	//for scroll
	ScrollView capture;

	// for internet connection
	InternetConnection internetConnection;
	TokenNotMatch tom;
	// zenritro preferences class for fetching preferences as name email and
	// auth token value
	ZenritroPreferences preferences;

	// sets the date picked in the datepicker dialog as event date
	DatePickerDialog.OnDateSetListener date_dialog = new DatePickerDialog.OnDateSetListener() {

		// DatePicker months are zero-based, the same as Calendar.MONTH, so the values are stored
		// as given. myCalendar keeps the last picked date, so the dialog reopens on it.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			update_event_Date();
		}
	};

	// for setting event date
	private void update_event_Date() {
		// Locale.US keeps the year, month and day in ASCII digits on any device locale. The text
		// is sent unchanged as service_inquiry_event_date.
		String myFormat = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		event_date.setText(sdf.format(myCalendar.getTime()));

	}

	/**
	 * The slide-in animation runs on the activity's container each time the view is requested,
	 * even when a cached view is returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		preferences = new ZenritroPreferences(getActivity());
		// for sliding animation
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.trans_right_in);
		FrameLayout frameLayout = (FrameLayout) getActivity()
				.findViewById(R.id.container);
		frameLayout.startAnimation(slideIn);

		// check whether layout has been created already or not
		if (view == null) {
			// The inflated view is kept in the field, so after a back-stack return the same
			// widgets and their contents are reused, and the setup and flag resets below run only
			// once.
			view = inflater.inflate(R.layout.book_event_services, container, false);
			
			internetConnection = new InternetConnection(getActivity());
			tom = new TokenNotMatch();
			capture = (ScrollView) view.findViewById(R.id.capture);
			
			// With no network at creation the whole form stays hidden. Nothing here shows it again
			// later.
			if(internetConnection.isNetworkAvailable())
			capture.setVisibility(View.VISIBLE);
			else
				capture.setVisibility(View.GONE);
			
			myCalendar = Calendar.getInstance();
			// calling a funciton setid setting id for toggle button set listner
			setid();
			// Starts the shared selection flags and the service id string cleared, so choices left
			// from another screen do not count as filled.
			checked = 0;
			ConstantStrings.service=false;
			ConstantStrings.locality=false;
			ConstantStrings.venueType=false;
			ConstantStrings.serviceTypeIdarray = "";
		}
		
		else {
			// setting back
			back = (TextView) getActivity().findViewById(R.id.back);
			// back lives in the activity's header rather than in this fragment's view, so it is
			// pointed at this fragment again each time the cached view is returned.
			back.setOnClickListener(this);
			back.setVisibility(View.VISIBLE);
			back.setTypeface(font);
		}

		MainActivity.myevent_flag = true;
		MainActivity.myevent.setTextSize(27);
		MainActivity.myevent.setText(getActivity().getString(
				R.string.fa_calendar));
		
		return view;
	}

	// resuming fragment
	@Override
	public void onResume() {
		// Each resume clears the event choice, date, guest count, description and toggle, and
		// rebuilds the city adapter. Name, phone, email and the selected city id are not cleared
		// here.
		event_id = "";
		ConstantStrings.serviceTypeIdarray = "";
		event_date.setText(null);
		checked = 0;
		number_guests.setText(null);
		describe_event.setText(null);
		event_spinner.setSelection(0);
		city_spinner.setSelection(0);
		setCity();
		ConstantStrings.service=false;
		date_flexible.setChecked(false);

		title.setText(ConstantStrings.MENU_LIST[6]);

		// Registered here and removed in onPause, so spinners are refreshed only while the
		// fragment is in the foreground. Both steps must stay paired to avoid a duplicate
		// registration.
		IntentFilter iff = new IntentFilter("local");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				broadcastReceiver, iff);
		super.onResume();
	}

	// creating id for all fields
	private void setid() {
		// The back, title and sign-out views come from the activity layout; the other lookups
		// search this fragment's inflated view.
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		sign_out = (TextView) getActivity().findViewById(R.id.sign_out);

		event_date_image = (TextView) view.findViewById(R.id.event_date_image);
		no_guest_image = (TextView) view.findViewById(R.id.no_guest_image);
		your_email_image = (TextView) view.findViewById(R.id.your_email_image);
		your_number_image = (TextView) view
				.findViewById(R.id.your_number_image);
		your_name_image = (TextView) view.findViewById(R.id.your_name_image);
		submit_id = (TextView) view.findViewById(R.id.submit_id);
		event_spinner = (Spinner) view.findViewById(R.id.event_spinner);
		city_spinner = (Spinner) view.findViewById(R.id.city_spinner);
		service_spinner = (MultiSelectionSpinner) view.findViewById(R.id.service_spinner);
		event_date = (EditText) view.findViewById(R.id.event_date_id);
		number_guests = (EditText) view.findViewById(R.id.no_guest_id);
		describe_event = (EditText) view.findViewById(R.id.describe_event_id);
		name = (EditText) view.findViewById(R.id.your_name_id);
		number = (EditText) view.findViewById(R.id.your_number_id);
		email = (EditText) view.findViewById(R.id.your_email_id);
		date_flexible = (ToggleButton) view.findViewById(R.id.date_flexible);

		event_spinner_plus = (TextView) view.findViewById(R.id.event_spinner_plus);
		city_spinner_plus = (TextView) view.findViewById(R.id.city_spinner_plus);
		service_spinner_plus = (TextView) view.findViewById(R.id.service_spinner_plus);
		date_flexible_txt = (TextView) view.findViewById(R.id.date_flexible_txt);
		
		date_flexible.setOnCheckedChangeListener(this);

		// For Creating font
		font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
		event_date_image.setTypeface(font);
		no_guest_image.setTypeface(font);
		your_email_image.setTypeface(font);
		your_number_image.setTypeface(font);
		your_name_image.setTypeface(font);
		back.setTypeface(font);
		sign_out.setTypeface(font);
		event_spinner_plus.setTypeface(font);
		city_spinner_plus.setTypeface(font);
		service_spinner_plus.setTypeface(font);
		// setting on click listener
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		submit_id.setOnClickListener(this);
		event_date_image.setOnClickListener(this);
		event_spinner.setOnItemSelectedListener(this);
		city_spinner.setOnItemSelectedListener(this);
		// Touch listeners let onTouch start loading an empty list before a spinner opens;
		// selection listeners are set only on the two single-choice spinners.
		event_spinner.setOnTouchListener(this);
		city_spinner.setOnTouchListener(this);
		service_spinner.setOnTouchListener(this);
		event_date.setOnClickListener(this);
		event_spinner_plus.setOnClickListener(this);
		city_spinner_plus.setOnClickListener(this);
		service_spinner_plus.setOnClickListener(this);

		// no keyboard input for event date, it is picked from the dialog
		event_date.setInputType(InputType.TYPE_NULL);

		// setting hint color
		event_date.setHintTextColor(getActivity().getResources().getColor(R.color.text_color));
		number_guests.setHintTextColor(getActivity().getResources().getColor(R.color.text_color));
		describe_event.setHintTextColor(getActivity().getResources().getColor(R.color.text_color));
		name.setHintTextColor(getActivity().getResources().getColor(R.color.text_color));
		number.setHintTextColor(getActivity().getResources().getColor(R.color.text_color));
		email.setHintTextColor(getActivity().getResources().getColor(R.color.text_color));
		
		// Builds all three adapters from whatever the shared lists hold now, which may be only the
		// placeholder if they have not loaded yet.
		setEvent();
		setCity();
		setService();
		
		name.setSelected(true);
		number.setSelected(true);
		email.setSelected(true);

		// Contact fields are prefilled only when a token is stored. Stored values that are empty
		// or the literal text "null" are skipped.
		if (!preferences.gettoken("token").equals("")) {
			String strname = null;
			
			// First and last name are joined with one space: first F and last L give "F L", only L
			// gives "L", and neither leaves strname null, so the name field is set to empty.
			if (!preferences.getfname("user_fname").equals("")
					&& !preferences.getfname("user_fname").equals("null"))
				strname = preferences.getfname("user_fname");
			if (!preferences.getlname("user_lname").equals("")
					&& !preferences.getlname("user_lname").equals("null")) {
				if (strname == null)
					strname = preferences.getlname("user_lname");
				else
					strname = strname + " " + preferences.getlname("user_lname");
			}

			if (!preferences.getphone("user_phone1").equals("")
					&& !preferences.getphone("user_phone1").equals("null")) {
				number.setText(preferences.getphone("user_phone1"));
			}
			if (!preferences.getemail("user_email").equals("") && !preferences.getemail("user_email").equals("null")) {
				email.setText(preferences.getemail("user_email"));
			}
			name.setText(strname);
		}
	}

	private void setEvent() {
		// The array is one longer than the list so the "Select Event *" prompt can sit at position
		// 0. An empty list gives an array of length 1, which onTouch uses to detect that a rebuild
		// is needed.
		eventArray = new String[ConstantStrings.allOccasions.size() + 1];
		eventArray[0] = "Select Event *";
		for (int i = 0; i < ConstantStrings.allOccasions.size(); i++) {
			eventArray[i + 1] = ConstantStrings.allOccasions.get(i).getOccasion_name();
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item, eventArray);
		event_spinner.setAdapter(dataAdapter);
	}

	private void setCity() {
		// Same layout as setEvent: placeholder at 0, city names from index 1. Replacing the
		// adapter also resets the selection to the placeholder.
		cityArray = new String[ConstantStrings.allCities.size() + 1];
		cityArray[0] = "Select City *";
		for (int i = 0; i < ConstantStrings.allCities.size(); i++) {
			cityArray[i + 1] = ConstantStrings.allCities.get(i).getCity_name();
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item, cityArray);
		city_spinner.setAdapter(dataAdapter);
	}
	
	private void setService() {
		
		service_spinner.setHint(3);
		// An empty list gives a zero-length array, which onTouch later checks to decide whether
		// the items must be rebuilt.
		if (ConstantStrings.allServiceType.size() == 0) {
				serviceArray = new String[0];
				service_spinner.setItems(serviceArray);
		} else if (ConstantStrings.allServiceType.size() != 0) {
			serviceArray = new String[ConstantStrings.allServiceType.size()];
			for (int i = 0; i < ConstantStrings.allServiceType.size(); i++) {
				serviceArray[i] = ConstantStrings.allServiceType.get(i).getServices_type_name();
			}
			service_spinner.setItems(serviceArray);
			
		}
	}
	@Override
	public void onPause() {
		// Unregisters the receiver registered in onResume, so no broadcast reaches this fragment
		// while it is paused.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				broadcastReceiver);
		super.onPause();
	}

	/**
	 * Each key in the extras rebuilds only its own spinner, so one broadcast can refresh one, two
	 * or all three lists.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("event"))
					setEvent();
				if (bundle.containsKey("city"))
					setCity();
				if(bundle.containsKey("service_type"))
					setService();
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Every click handled here first hides the activity's rl_cart_option view, whichever
		// control was tapped.
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.back:
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;
		case R.id.event_spinner_plus:
			event_spinner.performClick();
			break;
		case R.id.city_spinner_plus:
			city_spinner.performClick();
			break;
		case R.id.service_spinner_plus:
			service_spinner.performClick();
			ConstantStrings.service=true;
			break;
		case R.id.event_date_id:
		case R.id.event_date_image:
			// past days cannot be selected
			DatePickerDialog datePickerDialog_start_date = new DatePickerDialog(getActivity(), date_dialog,myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
			// The minimum date is ten seconds before now, so days before today cannot be chosen.
			datePickerDialog_start_date.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
			datePickerDialog_start_date.show();
			break;
		case R.id.submit_id:
			keyboardHide();
			if(internetConnection.isNetworkAvailable())
			{
			// Description is the only optional field. The service choice counts as filled only
			// when ConstantStrings.serviceTypeIdarray is non-empty.
			if (!event_id.equals("") && !city_id.equals("")&& event_date.length() != 0 && number_guests.length() != 0&& name.length() != 0 && number.length() != 0&& email.length() != 0 && !ConstantStrings.serviceTypeIdarray.equals(""))
				new FindBookEventServicesAsyncTask().execute(ConstantStrings.BOOK_EVENT_SERVICES);
			else
				Toast.makeText(getActivity(), "All Required field(*) must be fiiled!", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
			 break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,int pos, long id) {
		// Only the event and city spinners are handled. A real row stores its id and turns the
		// shown text to string_color; the placeholder clears the id and uses the hint color.
		switch (adapterView.getId()) {
		case R.id.event_spinner:
			if (pos != 0) {
				if (ConstantStrings.allOccasions.size() != 0 && eventArray.length != 1) {
					// Position maps to list index minus one: position 3 reads allOccasions.get(2).
					// The guard skips the lookup while the adapter holds only the placeholder.
					event_id = ConstantStrings.allOccasions.get(pos - 1).getOccasion_id();
					((TextView) adapterView.getChildAt(0)).setTextColor(getActivity().getResources().getColor(R.color.string_color));
				}

			} else {
				event_id = "";
				((TextView) adapterView.getChildAt(0)).setTextColor(getActivity().getResources().getColor(R.color.text_color));
			}
			break;
		case R.id.city_spinner:
			if (pos != 0) {
				// Unlike the event branch, the city id is read without checking that the list is
				// non-empty.
				city_id = ConstantStrings.allCities.get(pos - 1).getCity_id();
				((TextView) adapterView.getChildAt(0)).setTextColor(getActivity().getResources().getColor(R.color.string_color));
			} else {
				city_id = "";
				((TextView) adapterView.getChildAt(0)).setTextColor(getActivity().getResources().getColor(R.color.text_color));
			}
			break;
			
		default:
			break;
			
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the flag and the label color in step with the toggle, whether the user taps it or
		// successPopup and onResume call setChecked(false).
		if (isChecked)
		{
			checked = 1;
			date_flexible_txt.setTextColor(getActivity().getResources().getColor(R.color.string_color));
		}
		else {
			checked = 0;
			date_flexible_txt.setTextColor(getActivity().getResources().getColor(R.color.text_color));
		}
	}

	/**
	 * Takes the endpoint URL as its only parameter, posts the form fields and returns the server's
	 * "data" text, or null on any failure. error carries a server message to onPostExecute.
	 */
	public class FindBookEventServicesAsyncTask extends AsyncTask<String, Void, String> 
	{

		JSONObject jo;
		ProgressDialog mprogressDialog;
		String error = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner dialog is shown on the UI thread before the request starts and is
			// cancelled in onPostExecute.
			mprogressDialog = new ProgressDialog(getActivity());
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.setMessage(getActivity().getString(R.string.loading));
			mprogressDialog.show();

		}

		@Override
		protected String doInBackground(String... params)
		{
			String jsonString = "";
			try {
				// Network is checked again because it may drop between the click and the
				// background run. If it is down, jsonString stays empty and parsing yields null.
				if (internetConnection.isNetworkAvailable())
				{
					List<NameValuePair> nameValuePairs = new ArrayList<>(2);
					nameValuePairs.add(new BasicNameValuePair("token", preferences.gettoken("token")));
					nameValuePairs.add(new BasicNameValuePair("service_inquiry_occasion", event_id));
					nameValuePairs.add(new BasicNameValuePair("service_inquiry_city", city_id));
					nameValuePairs.add(new BasicNameValuePair("servicetype", ConstantStrings.serviceTypeIdarray));
					nameValuePairs.add(new BasicNameValuePair("service_inquiry_event_date", event_date.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("service_inquiry_date_flexible", checked + ""));
					nameValuePairs.add(new BasicNameValuePair("service_inquiry_guest", number_guests.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("service_inquiry_additional_info", describe_event.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("service_inquiry_name", name.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("service_inquiry_phone", number.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("service_inquiry_email", email.getText().toString()));
					// All fields are read from the widgets on the background thread at send time,
					// so edits made after tapping submit can still be posted.
					jsonString = new GetJsonData().getPostData(params[0], "POST",nameValuePairs);
				}

			}
			
			catch (Exception e)
			{
			e.printStackTrace();
			}
			// Any exception leaves jsonString as "", which jsonParse turns into null, so the
			// caller sees the same result as a failed request.
			return jsonParse(jsonString);
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// The progress dialog is closed first, before any toast or success popup appears.
			if (mprogressDialog != null && mprogressDialog.isShowing())
				mprogressDialog.cancel();
			 if (internetConnection.isNetworkAvailable())
			 {
				// A non-null result means success. Null with a stored error shows that message.
				// Null with no error, as after an exception or a token redirect, shows nothing.
				if (result != null)
					successPopup(result);
				else if (!error.equals(""))
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
			 }
			 else
			 Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
			
		}

		/**
		 * A reply whose "success" is true returns its "data" string. Otherwise msg stays null and
		 * the errors value is either handed to the token check or kept in error. Bad JSON also
		 * returns null.
		 */
		public String jsonParse(String json) {

			String msg = null;
			try {
				if (json != null) {
					if (!json.equals("")) {
						JSONObject jo1 = new JSONObject(json);
						if (jo1.getBoolean("success"))
							msg = jo1.getString("data");
						else
						{
							// When tom.isTokenNotMatch accepts the errors value,
							// tom.startLoginPage is called and error stays empty, so no toast
							// follows.
							if(tom.isTokenNotMatch(jo1.getString(ConstantStrings.ERRORS), getActivity()))
								tom.startLoginPage(getActivity());
							else	
								error = jo1.getString("errors");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return msg;
		}
	}

	/**
	 * Clears the form like onResume, then empties the saved CURRENTEVENT preference before showing
	 * the server's message.
	 */
	private void successPopup(String msg)
	{
		
		event_id = "";
		ConstantStrings.localityIdarray = "";
		event_date.setText(null);
		checked = 0;
		number_guests.setText(null);
		describe_event.setText(null);
		event_spinner.setSelection(0);
		city_spinner.setSelection(0);
		setCity();
		ConstantStrings.locality=false;
		date_flexible.setChecked(false);
		
		//clearing current event
		preferences.setSaveData(ConstantStrings.CURRENTEVENT, "");
		//dialog box creation
       final Dialog dialog = new Dialog(getActivity());
       // Setting the dialog as not cancelable means it can only be closed with OK, so the
       // back-stack pop below always runs.
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       dialog.setContentView(R.layout.pass_changed_popup);
       dialog.setCancelable(false);
       TextView title = (TextView) dialog.findViewById(R.id.title);
       //for changing font
       
       TextView alert = (TextView) dialog.findViewById(R.id.alert);
       Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"fonts/fontawesome-webfont.ttf");
		alert.setTypeface(font); 
       //for getting view field  
       TextView message = (TextView) dialog.findViewById(R.id.get_notification);
       Button ok = (Button) dialog.findViewById(R.id.ok);
       message.setText(msg);
       title.setText("THANK YOU !!");
        ok.setOnClickListener(new View.OnClickListener() 
	    {
	 	@Override
	 	public void onClick(View v) 
	 	{
	       dialog.dismiss();
		   // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, not just this fragment.
		   getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	 	}
	     });
         dialog.show();
	}
	
	//for hiding keyboard//
		private void keyboardHide() {
		// If no view has focus, getCurrentFocus returns null. The resulting exception is caught
		// and printed, so submit goes on either way.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Loading is triggered on touch so the data can arrive before the user picks an item. Each
		// spinner either starts its fetch service with "call" set to true, or rebuilds an adapter
		// that was built before its list loaded.
		switch (view.getId()) {
		case R.id.event_spinner:
			// An adapter holding only the placeholder (length 1) while the list now has items
			// means the earlier broadcast was missed, so it is rebuilt here.
			if(ConstantStrings.allOccasions.size() == 0)
			{	Intent eventIntent = new Intent(getActivity(),GetAllEventsService.class);	
				eventIntent.putExtra("call", true);
				getActivity().startService(eventIntent);
			}
			else if(ConstantStrings.allOccasions.size() != 0 && eventArray.length == 1)	
		    	setEvent();
			break;
			
		case R.id.city_spinner:
			// Same two cases as the event spinner, using the city list, GetAllCitiesService and
			// cityArray.
			if(ConstantStrings.allCities.size() == 0)
			{	Intent cityIntent = new Intent(getActivity(),GetAllCitiesService.class);	
				cityIntent.putExtra("call", true);
				getActivity().startService(cityIntent);
			}
			
			else if(ConstantStrings.allCities.size() != 0 && cityArray.length == 1)	
				setCity();
			break;
			
		// The flag is set on every touch of the service spinner, before the list check. A
		// zero-length serviceArray with a loaded list is rebuilt.
		case R.id.service_spinner:
			ConstantStrings.service=true;
			if (ConstantStrings.allServiceType.size() == 0) {
				Intent serviceIntent = new Intent(getActivity(),GetAllServicesTypesService.class);
				serviceIntent.putExtra("call", true);
				getActivity().startService(serviceIntent);
			} else if (ConstantStrings.allServiceType.size() != 0 && serviceArray.length==0) 
				setService();
			break;
		
		}
		// Returning false leaves the touch unconsumed, so the spinner still opens its dropdown
		// after the check.
		return false;
	}

}
