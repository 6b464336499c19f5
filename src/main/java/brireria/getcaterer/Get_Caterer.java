/*
 * Shows a caterer-inquiry form as a support Fragment and posts it to the server. onCreateView
 * inflates the layout once and keeps it in the view field, and setid wires the widgets, fills the
 * event and city spinners from the shared lists in ConstantStrings and prefills the contact fields
 * from ZenritroPreferences when a token is stored. Spinner and toggle callbacks keep event_id,
 * city_id, meal and checked in step with the form, and submit starts GetCatererAsyncTask only when
 * those ids and the required text fields are non-empty. While the screen is resumed, a local
 * broadcast receiver rebuilds a spinner when a broadcast carries an "event" or "city" extra. A
 * successful reply clears the form and shows a thank-you dialog whose OK button pops the back
 * stack.
 */
package brireria.getcaterer;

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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

/**
 * The fragment is itself the click, spinner-selection, toggle and touch listener, so each callback
 * below switches on the view id to tell its sources apart.
 */
@SuppressLint("NewApi")
public class Get_Caterer extends Fragment implements OnClickListener,
		OnItemSelectedListener, OnCheckedChangeListener, OnTouchListener {

	/**
	 * Inflated only once and reused when onCreateView runs again, so the widget references set in
	 * setid stay tied to this same view.
	 */
	View view;
	TextView back, no_guest_image, your_name_image, your_number_image,
			your_email_image, meal_image, title, submit_id, event_date_image,
			event_spinner_plus, city_spinner_plus, date_flexible_txt,
			meal_spinner_plus, sign_out;
	Spinner event_spinner, city_spinner, meal_spinner;
	EditText event_date, number_guests, describe_event, name, number, email;
	ToggleButton date_flexible;
	ScrollView capture;
	Typeface font;
	/**
	 * An empty string means nothing is chosen; onItemSelected sets these from the spinner
	 * position, and submit refuses to send while either one is empty.
	 */
	String event_id = "", city_id = "";
	InternetConnection internetConnection;
	TokenNotMatch tom;
	ZenritroPreferences preferences;
	Calendar myCalendar;
	/**
	 * Sent as caterer_inquiry_date_flexible: 1 while the date-flexible toggle is on, 0 otherwise.
	 */
	int checked = 0;
	/**
	 * Meal type sent with the inquiry; the meal spinner maps position 0 to Veg and any other
	 * position to Non Veg.
	 */
	String meal = "Veg";
	String[] eventArray, cityArray, localityarray;
	String p_location = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Created on every call and before setid, which reads the stored token and profile fields
		// from it.
		preferences = new ZenritroPreferences(getActivity());

		/**
		 * Move in transaction
		 */

		Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.trans_right_in);
		// The slide-in plays on the activity's container each time this screen is shown, whether
		// or not the view was just inflated.
		FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(
				R.id.container);
		frameLayout.startAnimation(slideIn);

		// On first creation everything is inflated and wired. On later calls only the back button
		// is bound again, because it lives in the activity layout rather than in this view; font
		// still holds the value loaded by the earlier setid call.
		if (view == null) {
			view = inflater.inflate(R.layout.get_caterer, container, false);
			internetConnection = new InternetConnection(getActivity());
			tom = new TokenNotMatch();
			capture = (ScrollView) view.findViewById(R.id.capture);
			// Any touch on the form hides the activity's cart panel; returning false lets the
			// scroll view still handle the gesture.
			capture.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					MainActivity.rl_cart_option.setVisibility(View.GONE);
					return false;
				}
			});
			// Network is checked only on first inflation; without it the whole form stays hidden.
			if (internetConnection.isNetworkAvailable()) {
				capture.setVisibility(View.VISIBLE);
			} else {
				capture.setVisibility(View.GONE);
			}
			myCalendar = Calendar.getInstance();
			setid();
			checked = 0;
		} else {

			back = (TextView) getActivity().findViewById(R.id.back);
			back.setOnClickListener(this);
			back.setVisibility(View.VISIBLE);
			back.setTypeface(font);
		}

		// Sets the activity's shared header to the calendar glyph from the icon font.
		MainActivity.myevent_flag = true;
		MainActivity.myevent.setTextSize(27);
		MainActivity.myevent.setText(getActivity().getString(
				R.string.fa_calendar));
		return view;
	}

	@Override
	public void onResume() {

		// Each resume clears the inquiry fields and spinner choices but leaves name, number and
		// email, so the screen starts a fresh inquiry with the contact prefill kept.
		event_id = "";
		event_date.setText(null);
		checked = 0;
		number_guests.setText(null);
		describe_event.setText(null);
		event_spinner.setSelection(0);
		city_spinner.setSelection(0);
		meal_spinner.setSelection(0);
		// Rebuilds the city adapter in case allCities changed while the screen was away.
		setCity();
		date_flexible.setChecked(false);
		title.setText(ConstantStrings.MENU_LIST[5]);

		// Listens for local broadcasts with the action "local"; onPause removes this receiver
		// again.
		IntentFilter iff = new IntentFilter("local");
		LocalBroadcastManager.getInstance(getActivity())
				.registerReceiver(broadcastReceiver, iff);

		super.onResume();
	}

	private void setid() {

		// back, title and sign_out belong to the activity layout, so they are found through
		// getActivity(); every other widget comes from this fragment's view.
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		sign_out = (TextView) getActivity().findViewById(R.id.sign_out);
		event_date_image = (TextView) view.findViewById(R.id.event_date_image);
		no_guest_image = (TextView) view.findViewById(R.id.no_guest_image);
		your_email_image = (TextView) view.findViewById(R.id.your_email_image);
		your_number_image = (TextView) view
				.findViewById(R.id.your_number_image);
		your_name_image = (TextView) view.findViewById(R.id.your_name_image);
		meal_image = (TextView) view.findViewById(R.id.meal_image);
		submit_id = (TextView) view.findViewById(R.id.submit_id);
		event_spinner = (Spinner) view.findViewById(R.id.event_spinner);
		city_spinner = (Spinner) view.findViewById(R.id.city_spinner);
		meal_spinner = (Spinner) view.findViewById(R.id.meal_spinner);
		event_date = (EditText) view.findViewById(R.id.event_date_id);
		number_guests = (EditText) view.findViewById(R.id.no_guest_id);
		describe_event = (EditText) view.findViewById(R.id.describe_event_id);
		name = (EditText) view.findViewById(R.id.your_name_id);
		number = (EditText) view.findViewById(R.id.your_number_id);
		email = (EditText) view.findViewById(R.id.your_email_id);
		date_flexible = (ToggleButton) view.findViewById(R.id.date_flexible);
		event_spinner_plus = (TextView) view
				.findViewById(R.id.event_spinner_plus);
		city_spinner_plus = (TextView) view
				.findViewById(R.id.city_spinner_plus);
		meal_spinner_plus = (TextView) view
				.findViewById(R.id.meal_spinner_plus);
		date_flexible_txt = (TextView) view
				.findViewById(R.id.date_flexible_txt);

		date_flexible.setOnCheckedChangeListener(this);

		// Icon font from assets; the *_image and *_plus text views show glyphs from it rather than
		// plain text.
		font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/fontawesome-webfont.ttf");

		event_date_image.setTypeface(font);
		no_guest_image.setTypeface(font);
		your_email_image.setTypeface(font);
		your_number_image.setTypeface(font);
		your_name_image.setTypeface(font);
		meal_image.setTypeface(font);
		back.setTypeface(font);
		sign_out.setTypeface(font);
		event_spinner_plus.setTypeface(font);
		city_spinner_plus.setTypeface(font);
		meal_spinner_plus.setTypeface(font);

		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		submit_id.setOnClickListener(this);
		event_date_image.setOnClickListener(this);
		event_spinner.setOnItemSelectedListener(this);
		city_spinner.setOnItemSelectedListener(this);
		meal_spinner.setOnItemSelectedListener(this);

		event_spinner.setOnTouchListener(this);
		city_spinner.setOnTouchListener(this);

		event_spinner_plus.setOnClickListener(this);
		city_spinner_plus.setOnClickListener(this);
		meal_spinner_plus.setOnClickListener(this);

		event_date.setOnClickListener(this);
		// TYPE_NULL keeps the soft keyboard from opening, so the date can only be set through the
		// picker that the click listener opens.
		event_date.setInputType(InputType.TYPE_NULL);
		event_date.setHintTextColor(getActivity().getResources().getColor(
				R.color.text_color));
		number_guests.setHintTextColor(getActivity().getResources().getColor(
				R.color.text_color));
		describe_event.setHintTextColor(getActivity().getResources().getColor(
				R.color.text_color));
		name.setHintTextColor(getActivity().getResources().getColor(
				R.color.text_color));
		number.setHintTextColor(getActivity().getResources().getColor(
				R.color.text_color));
		email.setHintTextColor(getActivity().getResources().getColor(
				R.color.text_color));

		// Both adapters are built from whatever ConstantStrings holds now; if a list is still
		// empty, its spinner shows only the placeholder until onTouch or the broadcast receiver
		// rebuilds it.
		setEvent();
		setCity();

		name.setSelected(true);
		number.setSelected(true);
		email.setSelected(true);

		/**
		 * For a logged-in user, prefill the contact fields from the saved
		 * profile
		 */
		if (!preferences.gettoken("token").equals("")) {
			// A non-empty token means a logged-in user. Name parts equal to "" or the text "null"
			// are skipped: first F with last "null" gives "F", first "null" with last L gives "L",
			// both present give "F L", and if both are skipped strname stays null and the name
			// field is set empty.
			String strname = null;

			if (!preferences.getfname("user_fname").equals("")
					&& !preferences.getfname("user_fname").equals("null")) {
				strname = preferences.getfname("user_fname");
			}

			if (!preferences.getlname("user_lname").equals("")
					&& !preferences.getlname("user_lname").equals("null")) {
				if (strname == null) {
					strname = preferences.getlname("user_lname");
				} else {
					strname = strname + " " + preferences.getlname("user_lname");
				}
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
		}

	}

	private void setEvent() {
		// Slot 0 holds the placeholder, so spinner position p maps to allOccasions index p - 1; an
		// empty list leaves an array of length 1, which onTouch uses to spot a spinner built
		// before the data arrived.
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
		// Same layout as setEvent: placeholder at 0, and the city at spinner position p is
		// allCities index p - 1.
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

	@Override
	public void onPause() {
		// Unregisters in onPause, while registration happens on every onResume.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				broadcastReceiver);
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Every click first hides the activity's cart panel, as the touch handlers do.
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

		case R.id.event_date_id:
		case R.id.event_date_image:
			// The picker opens on myCalendar, which holds the current date at first and the last
			// picked date after that.
			DatePickerDialog datePickerDialog_start_date = new DatePickerDialog(
					getActivity(), date_dialog, myCalendar.get(Calendar.YEAR),
					myCalendar.get(Calendar.MONTH),
					myCalendar.get(Calendar.DAY_OF_MONTH));

			/**
			 * set the min date is current date
			 */
			datePickerDialog_start_date.getDatePicker().setMinDate(
					System.currentTimeMillis() - 10000); // 1000 = 1 sec
			datePickerDialog_start_date.show();
			break;

		case R.id.submit_id:

			keyboardHide();
			if (internetConnection.isNetworkAvailable()) {

				// Both spinner ids must be chosen and date, guests, name, number and email must be
				// non-empty; the event description is optional.
				if (!event_id.equals("") && !city_id.equals("")
						&& event_date.length() != 0
						&& number_guests.length() != 0 && name.length() != 0
						&& number.length() != 0 && email.length() != 0) {

					// The only argument is the URL; the task reads the ids, meal, checked and the
					// field texts itself.
					new GetCatererAsyncTask().execute(ConstantStrings.GET_CATERER);

				} else {
					Toast.makeText(getActivity(),
							"All Required field(*) must be fiiled!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.meal_spinner_plus:
			meal_spinner.performClick();
			break;
		}

	}

	/**
	 * This deleget fire event date an dialog from the up corner and from the
	 * EditText
	 */
	DatePickerDialog.OnDateSetListener date_dialog = new DatePickerDialog.OnDateSetListener() {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Storing the pick in myCalendar makes the next picker open on the same date before
			// the text field is updated.
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			update_event_Date();
		}
	};

	@SuppressLint("SimpleDateFormat")
	private void update_event_Date() {

		// Locale.US keeps the digits ASCII on any device locale; Calendar.MONTH is zero-based, so
		// picker month index 0 prints as 01.
		String myFormat = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		event_date.setText(sdf.format(myCalendar.getTime()));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is always the placeholder, so choosing it clears the stored id and greys the
		// shown text.
		switch (parent.getId()) {

		case R.id.event_spinner:
			// For a real entry, position 3 stores the id of list item 2; getChildAt(0) is the item
			// view the spinner shows, and it takes the selected colour.
			if (position != 0) {
				if (ConstantStrings.allOccasions.size() != 0
						&& eventArray.length != 1) {
					event_id = ConstantStrings.allOccasions.get(position - 1)
							.getOccasion_id();
					((TextView) parent.getChildAt(0))
							.setTextColor(getActivity().getResources()
									.getColor(R.color.string_color));
				}
			} else {
				event_id = "";
				((TextView) parent.getChildAt(0)).setTextColor(getActivity()
						.getResources().getColor(R.color.text_color));
			}
			break;

		case R.id.city_spinner:
			if (position != 0) {

				city_id = ConstantStrings.allCities.get(position - 1)
						.getCity_id();
				((TextView) parent.getChildAt(0)).setTextColor(getActivity()
						.getResources().getColor(R.color.string_color));
			} else {
				city_id = "";
				((TextView) parent.getChildAt(0)).setTextColor(getActivity()
						.getResources().getColor(R.color.text_color));
			}
			break;

		case R.id.meal_spinner:
			// Only two meal choices are used: position 0 is Veg and anything else is Non Veg.
			if (position == 0) {
				meal = "Veg";
			} else {
				meal = "Non Veg";
			}
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		// The toggle state is kept as 1 or 0 in checked for the request, and the label colour
		// follows it.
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
		// A touch on a spinner whose list is empty starts the matching service with call=true; if
		// the list has loaded but the adapter still holds only the placeholder, the spinner is
		// rebuilt at once. Returning false lets the spinner open its dropdown as usual.
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		switch (v.getId()) {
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
		// Only sets the shared locality flag; successPopup sets it back to false.
		case R.id.location_spinner:
			ConstantStrings.locality = true;
			break;
		}
		return false;
	}

	/**
	 * Posts the inquiry and turns the JSON reply into the text to show: the server's data string
	 * on success, or null with error set when the server reports a failure.
	 */
	public class GetCatererAsyncTask extends AsyncTask<String, Void, String> {

		ProgressDialog mprogressDialog;
		/**
		 * Filled by jsonParse on a failure reply; onPostExecute shows it only when result is null
		 * and it is non-empty.
		 */
		String error = "";
		JSONObject jo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner dialog stays up until onPostExecute cancels it.
			mprogressDialog = new ProgressDialog(getActivity());
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.setMessage(getActivity().getString(
					R.string.loading));
			mprogressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String jsonString = "";
			try {
				// Network is checked again on the worker thread; without it jsonString stays
				// empty, jsonParse returns null with no error, and onPostExecute shows the
				// connection toast if the network is still down.
				if (internetConnection.isNetworkAvailable()) {
					// Capacity 2 is only a starting size; the list grows to hold all eleven
					// fields.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);

					nameValuePairs.add(new BasicNameValuePair("token", preferences
							.gettoken("token")));
					nameValuePairs.add(new BasicNameValuePair(
							"caterer_inquiry_occasion", event_id));
					nameValuePairs.add(new BasicNameValuePair(
							"caterer_inquiry_city", city_id));
					nameValuePairs.add(new BasicNameValuePair(
							"caterer_inquiry_meal_type", meal));
					nameValuePairs.add(new BasicNameValuePair(
							"caterer_inquiry_event_date", event_date.getText()
									.toString()));
					nameValuePairs.add(new BasicNameValuePair(
							"caterer_inquiry_date_flexible", checked + ""));
					nameValuePairs.add(new BasicNameValuePair(
							"caterer_inquiry_guest", number_guests.getText()
									.toString()));
					nameValuePairs.add(new BasicNameValuePair(
							"caterer_inquiry_comment", describe_event.getText()
									.toString()));
					nameValuePairs.add(new BasicNameValuePair(
							"caterer_inquiry_name", name.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair(
							"caterer_inquiry_contact", number.getText()
									.toString()));
					nameValuePairs.add(new BasicNameValuePair(
							"caterer_inquiry_email", email.getText()
									.toString()));

					// Any exception from the request is printed and leaves jsonString empty, which
					// jsonParse treats as no reply.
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

			// The dialog is cancelled before the activity check so it is never left showing.
			if (mprogressDialog != null && mprogressDialog.isShowing()) {
				mprogressDialog.cancel();
			}
			// The user left the screen while the request ran, so there is nothing to show.
			if (getActivity() == null) return;

			// With network but a null result and empty error, for example after an empty or
			// malformed reply, nothing is shown.
			if (internetConnection.isNetworkAvailable()) {
				if (result != null) {
					successPopup(result);
				} else {
					if (!error.equals("")) {
						Toast.makeText(getActivity(), error,
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(
						getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * success true yields the data string. success false either sends the user to the login
		 * page when TokenNotMatch matches the errors value, or copies that value into error. A
		 * null or empty reply, malformed JSON or a missing key returns null and leaves error as it
		 * was.
		 */
		public String jsonParse(String json) {

			String result = null;
			try {

				if (json != null) {
					if (!json.equals("")) {
						jo = new JSONObject(json);
						if (jo.getBoolean("success")) {

							result = jo.getString("data");

						} else {

							if (tom.isTokenNotMatch(
									jo.getString(ConstantStrings.ERRORS),
									getActivity())) {
								tom.startLoginPage(getActivity());
							} else {
								error = jo.getString("errors");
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
		// Resets the form as onResume does, also returning meal to Veg, and clears the saved
		// current-event preference before showing the reply.
		event_id = "";
		meal = "Veg";
		event_date.setText(null);
		checked = 0;
		number_guests.setText(null);
		describe_event.setText(null);
		event_spinner.setSelection(0);
		city_spinner.setSelection(0);
		meal_spinner.setSelection(0);
		setCity();

		ConstantStrings.locality = false;
		date_flexible.setChecked(false);
		preferences.setSaveData(ConstantStrings.CURRENTEVENT, "");
		// Not cancelable, so OK is the only way to close it, and OK also leaves this screen.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pass_changed_popup);
		dialog.setCancelable(false);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView alert = (TextView) dialog.findViewById(R.id.alert);

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/fontawesome-webfont.ttf");
		alert.setTypeface(font);

		TextView message = (TextView) dialog
				.findViewById(R.id.get_notification);
		Button ok = (Button) dialog.findViewById(R.id.ok);
		// The dialog body is the server's data string.
		message.setText(result);
		title.setText("THANK YOU !!");

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// With a null name this pops the whole back stack, not just this screen.
				getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});

		dialog.show();
	}

	private void keyboardHide() {
		// getCurrentFocus returns null when no view has focus; the catch absorbs the resulting
		// exception, so hiding the keyboard is best effort.
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		try {
			inputMethodManager.hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(), 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the presence of the "event" or "city" key matters; the values are not read. A
			// rebuilt spinner gets a new adapter and shows its placeholder again.
			Bundle extras = intent.getExtras();
			if (extras != null) {
				if (extras.containsKey("event")) {
					setEvent();
				}

				if (extras.containsKey("city")) {
					setCity();
				}
			}
		}
	};
}
