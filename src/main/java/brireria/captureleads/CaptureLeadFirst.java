/*
 * Runs the first step of an event quote request: a form that collects the occasion, city,
 * localities, date, guest count, budget, notes and contact details, then posts them to the server.
 * The event, city and budget spinners are built from lists held in ConstantStrings, each with a
 * prompt row at position 0. When a list is empty, touching its spinner starts a service, and a
 * local broadcast later rebuilds the adapter. Choosing a city fills the locality multi-selection
 * spinner. A valid submit runs CaptureAsyncTask; a successful reply clears the form and replaces
 * the container with CaptureLeadSecond. Static fields in ConstantStrings and views in MainActivity
 * are shared with the rest of the app.
 */
package brireria.captureleads;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import brireria.bean.LocalityItem;
import brireria.services.GetAllBudgetService;
import brireria.services.GetAllCitiesService;
import brireria.services.GetAllEventsService;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.MultiSelectionSpinner;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

/**
 * The fragment is its own click, item-selected, checked-change and touch listener, so one method
 * of each kind serves every widget and switches on the view or parent id.
 */
@SuppressLint("NewApi")
public class CaptureLeadFirst extends Fragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
	/**
	 * view outlives onCreateView, so returning from the back stack reuses the inflated layout
	 * instead of building it again.
	 */
	View v, view;
	TextView back, event_spinner_plus, city_spinner_plus, location_spinner_plus,
			pp_spinner_plus, next_id, event_date_image, no_guest_image,
			your_email_image, your_number_image, your_name_image, sign_out,
			title, date_flexible_txt, budget_image;
	Typeface font;
	EditText event_date, number_guests, describe_event, name, number, email;
	Calendar myCalendar;
	InternetConnection internetConnection;
	TokenNotMatch tom;
	Spinner event_spinner, city_spinner, budget_spinner, pp_spinner;
	ToggleButton date_flexible;
	ZenritroPreferences preferences;
	RelativeLayout rl_bottom;
	ProgressBar prog;
	ScrollView capture;
	/**
	 * 1 while the date-flexible toggle is on, otherwise 0; sent as quote_req_date_flexible.
	 */
	int checked = 0;
	/**
	 * The ids hold the chosen item's id, or "" while a spinner shows its prompt row. An empty
	 * event_id, city_id or budget_value blocks submission. budget_criteria is "2" for the first
	 * pp_spinner row and "1" for any other.
	 */
	String event_id = "", city_id = "", venue_id = "", p_location = "",
			budget_criteria = "2", budget_value = "";

	/**
	 * The event, city and budget arrays put a prompt at index 0 and the names after it in list
	 * order, so spinner position p maps to list index p-1. A length of 1 means the list was empty
	 * when the array was built. localityarray has no prompt row.
	 */
	String[] budgetArray, eventArray, cityArray, localityarray;
	MultiSelectionSpinner locality_spinner;
	String openedFrom;

	/**
	 * Android recreates fragments through this public no-argument constructor; the mode then comes
	 * from the arguments saved by the other constructor.
	 */
	public CaptureLeadFirst() {
	}

	/**
	 * openedFrom is "main" or "login" and chooses the header items, the back behaviour and the submit
	 * endpoint. It is kept in the arguments, so a fragment the system recreates through the
	 * no-argument constructor reads it back in onCreateView.
	 */
	@SuppressLint("ValidFragment")
	public CaptureLeadFirst(String openedFrom) {
		Bundle args = new Bundle();
		// "has" is the key that onCreateView reads back.
		args.putString("has", openedFrom);
		setArguments(args);
	}

	/**
	 * Copies the picked date into myCalendar, so the next dialog opens on that date, then writes
	 * it into the field.
	 */
	DatePickerDialog.OnDateSetListener date_dialog = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			update_event_Date();
		}
	};

	private void update_event_Date() {
		String myFormat = "yyyy-MM-dd";
		// Locale.US keeps the digits ASCII whatever the device locale. The picker's month is
		// zero-based, as Calendar.MONTH is, and the pattern prints it one higher.
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		event_date.setText(sdf.format(myCalendar.getTime()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every later branch on "main" or "login" reads this field.
		openedFrom = getArguments().getString("has");
		preferences = new ZenritroPreferences(getActivity());
		// The slide-in plays on the activity's container on every call, including when the kept
		// view is reused.
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.trans_right_in);
		FrameLayout frameLayout1 = (FrameLayout) getActivity().findViewById(
				R.id.container);
		frameLayout1.startAnimation(slideIn);
		// Only the first call inflates and wires the form. A later call keeps the widgets and
		// adapters and re-attaches only the activity's back button.
		if (view == null) {
			view = inflater.inflate(R.layout.captureleadfirst, container, false);
			internetConnection = new InternetConnection(getActivity());
			tom = new TokenNotMatch();
			capture = (ScrollView) view.findViewById(R.id.capture);
			// In main mode any touch on the form hides MainActivity's cart option row. Returning
			// false lets the ScrollView still scroll.
			capture.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (openedFrom.equals("main")) {
						MainActivity.rl_cart_option.setVisibility(View.GONE);
					}
					return false;
				}
			});
			// The form is hidden when there is no network. This check runs only when the view is
			// first built.
			if (internetConnection.isNetworkAvailable()) {
				capture.setVisibility(View.VISIBLE);
			} else {
				capture.setVisibility(View.GONE);
			}

			myCalendar = Calendar.getInstance();
			setid();
			checked = 0;
			// Resets the shared flags in ConstantStrings, so values left by an earlier form do not
			// carry over. localityIdarray is the value later sent as "locality".
			ConstantStrings.service = false;
			ConstantStrings.locality = false;
			ConstantStrings.venueType = false;
			ConstantStrings.localityIdarray="";
		} else {
			// support-v4 19.1.0 wraps a fragment's view, so the kept view leaves its old wrapper first.
			if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
			// The back button lives in the activity's header. It is re-pointed here on each reuse,
			// so its taps reach this fragment's onClick again.
			back = (TextView) getActivity().findViewById(R.id.back);
			back.setOnClickListener(this);
			back.setVisibility(View.VISIBLE);
			back.setTypeface(font);
		}
		// In main mode the header's myevent view shows the calendar glyph from the icon font, and
		// MainActivity's flag is set.
		if (openedFrom.equals("main")) {
			MainActivity.myevent_flag = true;
			MainActivity.myevent.setTextSize(27);
			MainActivity.myevent
					.setText(getActivity().getString(R.string.fa_calendar));
		}
		return view;
	}

	/**
	 * Binds header views from the activity and form views from the inflated layout, then sets
	 * fonts, listeners and the first adapters. It needs view and openedFrom to be set first.
	 */
	private void setid() {
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		sign_out = (TextView) getActivity().findViewById(R.id.sign_out);
		rl_bottom = (RelativeLayout) getActivity().findViewById(R.id.rl_bottom);
		v = getActivity().findViewById(R.id.v);
		prog = (ProgressBar) view.findViewById(R.id.prog);
		event_date_image = (TextView) view.findViewById(R.id.event_date_image);
		no_guest_image = (TextView) view.findViewById(R.id.no_guest_image);
		your_email_image = (TextView) view.findViewById(R.id.your_email_image);
		your_number_image = (TextView) view
				.findViewById(R.id.your_number_image);
		your_name_image = (TextView) view.findViewById(R.id.your_name_image);
		budget_image = (TextView) view.findViewById(R.id.budget_image);
		event_spinner_plus = (TextView) view
				.findViewById(R.id.event_spinner_plus);
		city_spinner_plus = (TextView) view
				.findViewById(R.id.city_spinner_plus);
		location_spinner_plus = (TextView) view
				.findViewById(R.id.location_spinner_plus);
		pp_spinner_plus = (TextView) view.findViewById(R.id.pp_spinner_plus);
		next_id = (TextView) view.findViewById(R.id.next_id);
		event_spinner = (Spinner) view.findViewById(R.id.event_spinner);
		city_spinner = (Spinner) view.findViewById(R.id.city_spinner);
		pp_spinner = (Spinner) view.findViewById(R.id.pp_spinner);
		locality_spinner = (MultiSelectionSpinner) view
				.findViewById(R.id.location_spinner);
		event_date = (EditText) view.findViewById(R.id.event_date_id);
		number_guests = (EditText) view.findViewById(R.id.no_guest_id);
		describe_event = (EditText) view.findViewById(R.id.describe_event_id);
		name = (EditText) view.findViewById(R.id.your_name_id);
		number = (EditText) view.findViewById(R.id.your_number_id);
		email = (EditText) view.findViewById(R.id.your_email_id);
		budget_spinner = (Spinner) view.findViewById(R.id.budget_id);
		date_flexible = (ToggleButton) view.findViewById(R.id.date_flexible);
		date_flexible_txt = (TextView) view
				.findViewById(R.id.date_flexible_txt);

		// The icon TextViews hold glyph characters that only show as icons in this typeface.
		font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/fontawesome-webfont.ttf");
		event_date_image.setTypeface(font);
		no_guest_image.setTypeface(font);
		budget_image.setTypeface(font);
		your_email_image.setTypeface(font);
		your_number_image.setTypeface(font);
		your_name_image.setTypeface(font);
		back.setTypeface(font);
		sign_out.setTypeface(font);
		event_spinner_plus.setTypeface(font);
		city_spinner_plus.setTypeface(font);
		location_spinner_plus.setTypeface(font);
		pp_spinner_plus.setTypeface(font);
		back.setVisibility(View.VISIBLE);
		// Opened from login, the sign-out control and the view beside it are hidden.
		if (openedFrom.equals("login")) {
			sign_out.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
		}
		title.setText("Create New Event");

		back.setOnClickListener(this);
		next_id.setOnClickListener(this);
		event_date_image.setOnClickListener(this);
		event_spinner.setOnItemSelectedListener(this);
		budget_spinner.setOnItemSelectedListener(this);
		city_spinner.setOnItemSelectedListener(this);
		budget_spinner.setOnTouchListener(this);
		event_spinner.setOnTouchListener(this);
		city_spinner.setOnTouchListener(this);
		locality_spinner.setOnTouchListener(this);
		pp_spinner.setOnItemSelectedListener(this);
		event_date.setOnClickListener(this);
		event_spinner_plus.setOnClickListener(this);
		city_spinner_plus.setOnClickListener(this);
		pp_spinner_plus.setOnClickListener(this);
		location_spinner_plus.setOnClickListener(this);
		date_flexible.setOnCheckedChangeListener(this);
		// The date is chosen through the picker dialog only
		event_date.setInputType(InputType.TYPE_NULL);
		event_date.setHintTextColor(getActivity().getResources().getColor(
				R.color.text_color));
		number_guests.setHintTextColor(getActivity().getResources().getColor(
				R.color.text_color));
		describe_event.setHintTextColor(getActivity().getResources().getColor(
				R.color.text_color));
		name.setHintTextColor(getActivity().getResources().getColor(
				R.color.text_color));
		number.setHintTextColor(getActivity().getResources()
				.getColor(R.color.text_color));
		email.setHintTextColor(getActivity().getResources()
				.getColor(R.color.text_color));

		// A list that is still empty gives a prompt-only spinner, which the touch handler or the
		// broadcast receiver fills later.
		setEvent();
		setCity();
		setBudget();
		name.setSelected(true);
		number.setSelected(true);
		email.setSelected(true);
		// With a stored token, the contact fields are prefilled, and "" and "null" both count as
		// missing. Name example: first only gives "first", last only gives "last", both give
		// "first last"; neither leaves strname null, so setText(null) empties the field.
		if (!preferences.gettoken("token").equals("")) {
			String strname = null;
			if (!preferences.getfname("user_fname").equals("")
					&& !preferences.getfname("user_fname").equals("null")) {
				strname = preferences.getfname("user_fname");
			}
			if (!preferences.getlname("user_lname").equals("")
					&& !preferences.getlname("user_lname").equals("null")) {
				strname = strname == null ? preferences.getlname("user_lname")
						: strname + " " + preferences.getlname("user_lname");
			}
			if (!preferences.getphone("user_phone1").equals("")
					&& !preferences.getphone("user_phone1").equals("null")) {
				number.setText(preferences.getphone("user_phone1"));
			}
			if (!preferences.getemail("user_email").equals("")
					&& !preferences.getemail("user_email").equals("null")) {
				email.setText(preferences.getemail("user_email"));
			}
			name.setText(strname);
			prog.setProgress(20);
			prog.setVisibility(View.VISIBLE);
		}
	}

	private void setEvent() {
		// Example: three occasions give a length of 4, and spinner positions 1 to 3 read occasions
		// 0 to 2.
		eventArray = new String[ConstantStrings.allOccasions.size() + 1];
		eventArray[0] = "Select Event *";
		for (int i = 0; i < ConstantStrings.allOccasions.size(); i++) {
			eventArray[i + 1] = ConstantStrings.allOccasions.get(i)
					.getOccasion_name();
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_dropdown_item,
				eventArray);
		event_spinner.setAdapter(dataAdapter);
	}

	private void setCity() {
		cityArray = new String[ConstantStrings.allCities.size() + 1];
		cityArray[0] = "Select City *";
		for (int i = 0; i < ConstantStrings.allCities.size(); i++) {
			cityArray[i + 1] = ConstantStrings.allCities.get(i).getCity_name();
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_dropdown_item,
				cityArray);
		city_spinner.setAdapter(dataAdapter);
	}

	private void setBudget() {
		budgetArray = new String[ConstantStrings.allBudget.size() + 1];
		budgetArray[0] = "Select Budget Range(Per Person)*";
		for (int i = 0; i < ConstantStrings.allBudget.size(); i++) {
			budgetArray[i + 1] = ConstantStrings.allBudget.get(i).getField();
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_dropdown_item,
				budgetArray);
		budget_spinner.setAdapter(dataAdapter);
	}

	/**
	 * A null list, used for the city prompt row, leaves the locality spinner with no items.
	 * Otherwise the names go in list order and the LocalityItem list is handed over too, so
	 * positions line up with items.
	 */
	private void setLocality(ArrayList<LocalityItem> allLocalities) {
		locality_spinner.setHint(1);
		if (allLocalities == null) {
			String[] array = new String[0];
			locality_spinner.setItems(array);
		} else if (allLocalities != null) {
			localityarray = new String[allLocalities.size()];
			for (int i = 0; i < allLocalities.size(); i++) {
				localityarray[i] = allLocalities.get(i).getLocality_name();
			}
			locality_spinner.setItems(localityarray);
			locality_spinner.setlist(allLocalities);
		}
	}

	@Override
	public void onDestroyView() {
		// Shows again the bottom bar that onResume hides.
		rl_bottom.setVisibility(View.VISIBLE);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// Unregistered here and registered in onResume, so only a resumed fragment rebuilds
		// spinners; the two calls must stay paired.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				broadcastReceiver);
		super.onPause();
	}

	/**
	 * Clears event, date, guests, notes, budget and the flexible toggle, and puts the three main
	 * spinners back on their prompts. Name, number, email and pp_spinner keep their values. The
	 * city and budget adapters are rebuilt; the event adapter is not.
	 */
	@Override
	public void onResume() {
		rl_bottom.setVisibility(View.GONE);
		event_id = "";
		budget_value = "";
		ConstantStrings.localityIdarray="";
		event_date.setText(null);
		checked = 0;
		number_guests.setText(null);
		describe_event.setText(null);
		event_spinner.setSelection(0);
		city_spinner.setSelection(0);
		budget_spinner.setSelection(0);
		setCity();
		setBudget();
		ConstantStrings.locality = false;
		date_flexible.setChecked(false);
		prog.setProgress(20);
		prog.setVisibility(View.VISIBLE);
		title.setText("Create New Event");
		// Listens only for local broadcasts whose action is "local".
		IntentFilter iff = new IntentFilter("local");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				broadcastReceiver, iff);
		super.onResume();
	}

	// Refills a spinner once its list has been loaded by the background service
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			if (b != null) {
				// Each key is checked on its own, so one broadcast can refresh several spinners.
				// An adapter is rebuilt only while it holds just the prompt, so a filled spinner
				// keeps the user's choice.
				if (b.containsKey("event")) {
					if (eventArray.length == 1) {
						setEvent();
					}
				}
				if (b.containsKey("city")) {
					if (cityArray.length == 1) {
						setCity();
					}
				}
				if (b.containsKey("budget")) {
					if (budgetArray.length == 1) {
						setBudget();
					}
				}
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// In main mode any click first hides the cart option row.
		if (openedFrom.equals("main")) {
			MainActivity.rl_cart_option.setVisibility(View.GONE);
		}
		switch (v.getId()) {
		case R.id.back:
			// Login mode finishes the activity; main mode shows the bottom bar again. Both then
			// hide the keyboard and pop the back stack at once.
			if (openedFrom.equals("login")) {
				getActivity().finish();
			} else {
				rl_bottom.setVisibility(View.VISIBLE);
			}
			keyboardHide();
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;
		case R.id.event_spinner_plus:
			event_spinner.performClick();
			break;
		case R.id.city_spinner_plus:
			city_spinner.performClick();
			break;
		case R.id.event_date_id:
		case R.id.event_date_image:
			// The field and its icon open the same dialog, starting at myCalendar's date. The
			// minimum is set ten seconds before now, which blocks earlier days.
			DatePickerDialog datePickerDialog_start_date = new DatePickerDialog(
					getActivity(), date_dialog, myCalendar.get(Calendar.YEAR),
					myCalendar.get(Calendar.MONTH),
					myCalendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog_start_date.getDatePicker().setMinDate(
					System.currentTimeMillis() - 10000);
			datePickerDialog_start_date.show();
			break;
		case R.id.location_spinner_plus:
			locality_spinner.performClick();
			break;
		case R.id.pp_spinner_plus:
			pp_spinner.performClick();
			break;
		// Required fields: event, city, date, guests, name, number, email and budget. Notes,
		// localities and pp_spinner may stay empty. The mode picks the endpoint.
		case R.id.next_id:
			keyboardHide();
			if (internetConnection.isNetworkAvailable()) {
				// Example: every field filled but budget left on its prompt leaves budget_value
				// "", so the toast shows and no request is sent.
				if (event_id.equals("") || city_id.equals("") || event_date.length()==0 || number_guests.length()==0
						|| name.length()==0 || number.length()==0 || email.length()==0
						 || budget_value. equals("")) {
					Toast.makeText(
							getActivity(),
							"All Required field(*) must be fiiled!",
							Toast.LENGTH_SHORT).show();
				} else {
					if (openedFrom.equals("main")) {
						new CaptureAsyncTask()
								.execute(ConstantStrings.GETQUOTEONE);
					} else {
						new CaptureAsyncTask()
								.execute(ConstantStrings.GETQUOTEONELOGIN);
					}
				}
			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Picking a real row stores its id and colours the shown text string_color. The prompt row
		// clears the id and uses text_color. getChildAt(0) is the spinner's displayed item view.
		switch (parent.getId()) {
	
		case R.id.event_spinner:
			if (position != 0) {
				// The id is read only when both the list and the adapter hold entries, so
				// position-1 indexes the list the adapter was built from.
				if (ConstantStrings.allOccasions.size() != 0
						&& eventArray.length != 1) {
					event_id = ConstantStrings.allOccasions.get(position - 1)
							.getOccasion_id();
					((TextView) parent.getChildAt(0)).setTextColor(getActivity()
							.getResources().getColor(R.color.string_color));
				}
			} else {
				event_id = "";
				((TextView) parent.getChildAt(0)).setTextColor(getActivity()
						.getResources().getColor(R.color.text_color));

			}
			break;
		case R.id.city_spinner:
			// A city choice also rebuilds the locality spinner from that city's localities. The
			// prompt row empties it.
			if (position != 0) {
				setLocality(ConstantStrings.allCities.get(position - 1)
						.getLocalityList());
				city_id = ConstantStrings.allCities.get(position - 1)
						.getCity_id();
				((TextView) parent.getChildAt(0)).setTextColor(getActivity()
						.getResources().getColor(R.color.string_color));
			} else {
				setLocality(null);
				city_id = "";
				((TextView) parent.getChildAt(0)).setTextColor(getActivity()
						.getResources().getColor(R.color.text_color));
			}
			break;

		case R.id.budget_id:
			if (position != 0) {
				budget_value = ConstantStrings.allBudget.get(position - 1)
						.getValue();
				((TextView) parent.getChildAt(0)).setTextColor(getActivity()
						.getResources().getColor(R.color.string_color));
			} else {
				budget_value = "";
				((TextView) parent.getChildAt(0)).setTextColor(getActivity()
						.getResources().getColor(R.color.text_color));
			}
			break;
		case R.id.pp_spinner:
			// Row 0 sends criteria "2"; any other row sends "1".
			if (position == 0) {
				budget_criteria = "2";
			} else {
				budget_criteria = "1";
			}
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Shows a non-cancelable spinner dialog, posts the form on a worker thread, and hands a
	 * successful "data" value to successPopup. A server error message is shown as a toast.
	 */
	public class CaptureAsyncTask extends AsyncTask<String, Void, String> {
		ProgressDialog mprogressDialog;
		JSONObject jo;
		String error = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogressDialog = new ProgressDialog(getActivity());
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog
					.setMessage(getActivity().getString(R.string.loading));
			mprogressDialog.setCancelable(false);
			mprogressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "" when the device is offline or the request throws. jsonParse then returns
			// null and no error, so nothing is shown.
			String jsonString = "";
			try {
				if (internetConnection.isNetworkAvailable()) {
					// The 2 is only an initial capacity; the list grows to all fourteen fields.
					final List<NameValuePair> nameValuePairs = new ArrayList<>(
							2);
					nameValuePairs.add(new BasicNameValuePair("token", preferences
							.gettoken("token")));
					nameValuePairs.add(new BasicNameValuePair(
							"quote_req_occasion", event_id));
					nameValuePairs.add(new BasicNameValuePair("quote_req_city",
							city_id));

					// Sent as it is held in ConstantStrings; "" after any reset.
					nameValuePairs.add(new BasicNameValuePair("locality",
							ConstantStrings.localityIdarray));
					nameValuePairs.add(new BasicNameValuePair(
							"quote_req_start_date", event_date.getText()
									.toString()));
					nameValuePairs.add(new BasicNameValuePair(
							"quote_req_date_flexible", checked + ""));
					nameValuePairs.add(new BasicNameValuePair(
							"quote_req_capacity", number_guests.getText()
									.toString()));
					nameValuePairs.add(new BasicNameValuePair(
							"quote_req_budget_range", budget_value));
					nameValuePairs.add(new BasicNameValuePair(
							ConstantStrings.QUOTE_REQ_BUDGET_CRITERIA, budget_criteria));
					nameValuePairs.add(new BasicNameValuePair(
							"quote_req_additional_info", describe_event
									.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("quote_req_fname",
							name.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair(
							"quote_req_contact", number.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("quote_req_email",
							email.getText().toString()));
					// params[0] is the endpoint picked in onClick for the current mode.
					jsonString =(new GetJsonData()).getPostData(params[0],
							"POST", nameValuePairs);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return jsonParse(jsonString);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mprogressDialog != null && mprogressDialog.isShowing())
				mprogressDialog.cancel();
			// Network is checked again after the request; when offline, the internet message
			// replaces any result.
			if (internetConnection.isNetworkAvailable()) {
				if (result != null) {
					successPopup(result);
				} else if (!error.equals("")) {
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Called from doInBackground, so it runs on the worker thread. success true returns
		 * "data". With success false, a token mismatch as judged by tom opens the login page; any
		 * other failure stores "errors" for onPostExecute. Malformed JSON or a missing key returns
		 * null with no error.
		 */
		public String jsonParse(String json) {
			String result = null;
			try {
				if (json != null) {
					if (!json.equals("")) {
						JSONObject jo1 = (new JSONObject(json));
						boolean success = jo1.getBoolean("success");
						if (success) {
							result = jo1.getString("data");
						} else {
							if (tom.isTokenNotMatch(
									jo1.getString(ConstantStrings.ERRORS),
									getActivity())) {
								tom.startLoginPage(getActivity());
							} else {
								error = jo1.getString("errors");
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	private void successPopup(String result) {
		// Clears every field, contact details and pp_spinner included, and resets budget_criteria
		// to "2". CURRENTEVENT is blanked in preferences. The next step gets openedFrom and the
		// reply data and goes on the back stack, so back returns here.
		budget_criteria = "2";
		pp_spinner.setSelection(0);
		event_id = "";
		budget_value = "";
		ConstantStrings.localityIdarray="";
		event_date.setText(null);
		checked = 0;
		number_guests.setText(null);
		describe_event.setText(null);
		name.setText(null);
		number.setText(null);
		email.setText(null);
		event_spinner.setSelection(0);
		city_spinner.setSelection(0);
		setCity();
		ConstantStrings.locality = false;
		date_flexible.setChecked(false);
		preferences.setSaveData(ConstantStrings.CURRENTEVENT, "");
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		CaptureLeadSecond captureLeadSecond = new CaptureLeadSecond(openedFrom, result);
		fragmentTransaction.replace(R.id.container, captureLeadSecond);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	private void keyboardHide() {
		// getCurrentFocus can be null when nothing has focus; the exception is caught and printed,
		// and the keyboard is left as it is.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Sets the flag that is sent as quote_req_date_flexible and colours the label to match.
		if (isChecked) {
			checked = 1;
			date_flexible_txt.setTextColor(getActivity().getResources()
					.getColor(R.color.string_color));
		} else {
			checked = 0;
			date_flexible_txt.setTextColor(getActivity().getResources()
					.getColor(R.color.text_color));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on ACTION_DOWN, and returning false lets the spinner still open.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (openedFrom.equals("main")) {
				MainActivity.rl_cart_option.setVisibility(View.GONE);
			}
			switch (v.getId()) {
			case R.id.location_spinner:
				// Marks in ConstantStrings that the locality spinner was touched; onResume and
				// successPopup clear it.
				ConstantStrings.locality = true;
				break;
			case R.id.budget_id:
				// An empty list starts its loading service with "call" true, and the broadcast
				// receiver then rebuilds the adapter. A loaded list whose adapter still holds only
				// the prompt is rebuilt here at once. The event and city cases below follow the
				// same rule.
				if (ConstantStrings.allBudget.size() == 0) {
					Intent budgetIntent = new Intent(getActivity(),
							GetAllBudgetService.class);
					budgetIntent.putExtra("call", true);
					getActivity().startService(budgetIntent);
				} else if (ConstantStrings.allBudget.size() != 0
						&& budgetArray.length == 1) {
					setBudget();
				}
				break;
			case R.id.event_spinner:
				if (ConstantStrings.allOccasions.size() == 0) {
					Intent eventIntent = new Intent(getActivity(),
							GetAllEventsService.class);
					eventIntent.putExtra("call", true);
					getActivity().startService(eventIntent);
				} else if (ConstantStrings.allOccasions.size() != 0
						&& eventArray.length == 1) {
					setEvent();
				}
				break;
			case R.id.city_spinner:
				if (ConstantStrings.allCities.size() == 0) {
					Intent cityIntent = new Intent(getActivity(),
							GetAllCitiesService.class);
					cityIntent.putExtra("call", true);
					getActivity().startService(cityIntent);
				} else if (ConstantStrings.allCities.size() != 0
						&& cityArray.length == 1) {
					setCity();
				}
				break;
			}
		}
		return false;
	}
}
