/*
 * Collects a venue enquiry (occasion, city, localities, date, guest count, budget and contact
 * details), posts it to the find-venues endpoint, and opens a results fragment with the venue
 * spaces that come back. onCreateView inflates the layout once and keeps it for later calls. setid
 * wires the widgets and fills the event, city and budget spinners from the shared lists in
 * ConstantStrings. Touching a spinner whose list is empty starts a background service, and a local
 * broadcast receiver registered in onResume rebuilds any spinner that still shows only its prompt.
 * Selection callbacks store ids in fields that the Next button checks before FindVenuesAsyncTask
 * sends them; on success the form is reset, the cart state in MainActivity and preferences is
 * cleared, and Searched_Venues replaces this fragment.
 */
package brireria.findvenues;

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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenritro.eventmanager.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.bean.FindVenuesItem;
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
 * One fragment is the click, item-selection, toggle and touch listener for all of its widgets, so
 * each callback switches on the id of the view that fired it.
 */
@SuppressLint("NewApi")
public class FindVenues extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener,CompoundButton.OnCheckedChangeListener,View.OnTouchListener{
	
	/**
	 * Kept across onCreateView calls, so coming back from the back stack reuses the inflated form
	 * instead of building a new one; setid only runs on the first inflation.
	 */
	View view;
	/**
	 * back, title and sign_out are found in the activity's layout, the rest in this fragment's own
	 * layout; the icon TextViews show glyphs from the font loaded in setid.
	 */
	TextView back,event_date_image,no_guest_image,your_email_image,your_number_image,your_name_image,
	next_id,title,event_spinner_plus,city_spinner_plus,pp_spinner_plus, location_spinner_plus,budget_image,sign_out;
	
	Spinner event_spinner,city_spinner,budget_spinner,pp_spinner;
	MultiSelectionSpinner locality_spinner;
	
	EditText event_date,number_guests,describe_event,
	name,number,email;
	
	ToggleButton date_flexible;
	TextView date_flexible_txt;
	
	Typeface font;
	InternetConnection internetConnection;
	TokenNotMatch tom;
	
	Calendar myCalendar;
	ArrayList<FindVenuesItem> list;
	ScrollView capture;
	/**
	 * Date-flexible flag, sent as the text "0" or "1"; onCheckedChanged keeps it in step with the
	 * toggle, and every reset puts it back to 0.
	 */
	int checked = 0;
	/**
	 * An empty string means nothing is chosen, and the Next check tests event_id, city_id and
	 * budget_value for it. budget_criteria is "2" while pp_spinner sits on its first entry and "1"
	 * otherwise.
	 */
	String event_id = "",city_id = "", cart , venue_id = "", p_location = "", budget_criteria="2", budget_value = "";
	
	/**
	 * eventArray, cityArray and budgetArray hold a prompt at index 0 followed by item names, so
	 * spinner position p maps to index p-1 of the matching ConstantStrings list; a length of 1
	 * means the list was empty when the array was built. localityarray has no prompt entry.
	 */
	String eventArray[],localityarray[],cityArray[],budgetArray[];
	
	ZenritroPreferences preferences;
	
	@Override
   	public View onCreateView(LayoutInflater inflater, ViewGroup container,
   			Bundle savedInstanceState) {
	 
		// Created on every call, outside the view check, because the tail of this method and the
		// async task both read preferences.
		preferences = new ZenritroPreferences(getActivity());
		// The slide-in animation runs on the activity's container each time the fragment's view is
		// requested, whether the view is new or reused.
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_right_in);
	 	FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.container);
	 	frameLayout.startAnimation(slideIn);
	 	
   		// First call only: build the view, its helpers and the result list, and clear the shared
   		// ConstantStrings flags.
   		if (view == null) {
   			view = inflater.inflate(R.layout.find_venues, container, false);
   			internetConnection = new InternetConnection(getActivity());
   			tom = new TokenNotMatch();
   			list = new ArrayList<FindVenuesItem>();
   			
   			capture = (ScrollView) view.findViewById(R.id.capture);
   			// Network is checked once here; with no connection the whole form stays hidden, and
   			// this method does not check again for a reused view.
   			if(internetConnection.isNetworkAvailable()){
   				capture.setVisibility(View.VISIBLE);
   			}else{
   				capture.setVisibility(View.GONE);
   			}
   			
   			// Starts at the current date; the picker opens on this calendar and onDateSet writes
   			// the chosen day back into it, so the picker reopens on the last day picked.
   			myCalendar = Calendar.getInstance();
   			setid();
   			checked = 0;
   			ConstantStrings.service=false;
   			ConstantStrings.locality = false;
   			ConstantStrings.venueType=false;
   			// This class only ever sets localityIdarray to empty; FindVenuesAsyncTask sends its
   			// current value as the locality parameter.
   			ConstantStrings.localityIdarray = "";
   		}else{
   			// support-v4 19.1.0 wraps a fragment's view, so the kept view leaves its old wrapper first.
   			if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
   			// setid is skipped on reuse, so the activity's back button is fetched again and
   			// pointed at this fragment; font still holds the typeface that setid loaded on first
   			// creation.
   			back = (TextView) getActivity().findViewById(R.id.back);
   			back.setOnClickListener(this);
   			back.setVisibility(View.VISIBLE);
   			back.setTypeface(font);
   		}
   		
   		// Read on every call from preferences under the key "cart".
   		cart =	preferences.getCart("cart");
		// The activity's myevent view is set to a larger calendar glyph from the string resources
		// each time this fragment shows.
		MainActivity.myevent_flag = true;
	   	MainActivity.myevent.setTextSize(27.0f);
	   	MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));
	   			
   		return view;
   	}
	
	/**
	 * Looks up every widget, sets listeners, fonts and hint colours, builds the three spinner
	 * adapters from the shared lists, and fills the contact fields from saved preferences when a
	 * token is stored.
	 */
	private void setid() {
		
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		sign_out = (TextView) getActivity().findViewById(R.id.sign_out);
		
		event_date_image = (TextView) view.findViewById(R.id.event_date_image);
		no_guest_image = (TextView) view.findViewById(R.id.no_guest_image);
		your_email_image = (TextView) view.findViewById(R.id.your_email_image);
		your_number_image = (TextView) view.findViewById(R.id.your_number_image);
		your_name_image = (TextView) view.findViewById(R.id.your_name_image);
		
		next_id = (TextView) view.findViewById(R.id.next_id);
		budget_image = (TextView) view.findViewById(R.id.budget_image);
		
		event_spinner = (Spinner) view.findViewById(R.id.event_spinner);
		budget_spinner = (Spinner) view.findViewById(R.id.budget_spinner);
		city_spinner = (Spinner) view.findViewById(R.id.city_spinner);
		pp_spinner = (Spinner) view.findViewById(R.id.pp_spinner);
		locality_spinner = (MultiSelectionSpinner) view.findViewById(R.id.location_spinner);
		event_spinner_plus = (TextView) view.findViewById(R.id.event_spinner_plus);
		city_spinner_plus = (TextView) view.findViewById(R.id.city_spinner_plus);
		
		location_spinner_plus = (TextView) view.findViewById(R.id.location_spinner_plus);
		pp_spinner_plus = (TextView) view.findViewById(R.id.pp_spinner_plus);
		
		event_date = (EditText) view.findViewById(R.id.event_date_id);
		number_guests = (EditText) view.findViewById(R.id.no_guest_id);
		describe_event = (EditText) view.findViewById(R.id.describe_event_id);
		name = (EditText) view.findViewById(R.id.your_name_id);
		number = (EditText) view.findViewById(R.id.your_number_id);
		email = (EditText) view.findViewById(R.id.your_email_id);
		
		date_flexible = (ToggleButton) view.findViewById(R.id.date_flexible);
		date_flexible_txt = (TextView) view.findViewById(R.id.date_flexible_txt);
		
		date_flexible.setOnCheckedChangeListener(this);
		
		// Loaded once per inflation from the app assets; the icon TextViews depend on it to show
		// glyphs instead of plain characters.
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
		pp_spinner_plus.setTypeface(font);
		location_spinner_plus.setTypeface(font);
		budget_image.setTypeface(font);
		
		
		back.setVisibility(View.VISIBLE);
		// The toolbar title is entry 1 of ConstantStrings.MENU_LIST, the same value onResume
		// writes back.
		title.setText(ConstantStrings.MENU_LIST[1]);
		
		back.setOnClickListener(this);
		next_id.setOnClickListener(this);
		event_date_image.setOnClickListener(this);
		
		event_spinner.setOnItemSelectedListener(this);
		budget_spinner.setOnItemSelectedListener(this);
		// Touch listeners on the spinners start a data load when a list is still empty (see
		// onTouch); item-selection listeners record the choice.
		budget_spinner.setOnTouchListener(this);
		city_spinner.setOnItemSelectedListener(this);
		pp_spinner.setOnItemSelectedListener(this);
		
		event_spinner.setOnTouchListener(this);
		city_spinner.setOnTouchListener(this);
		locality_spinner.setOnTouchListener(this);
		
		event_date.setOnClickListener(this);
		event_spinner_plus.setOnClickListener(this);
		city_spinner_plus.setOnClickListener(this);
		pp_spinner_plus.setOnClickListener(this);
		location_spinner_plus.setOnClickListener(this);
		
		// TYPE_NULL keeps the soft keyboard from opening, so the field's text comes only from the
		// date picker that a click on it opens.
		event_date.setInputType(InputType.TYPE_NULL);
		event_date.setHintTextColor(getActivity().getResources().getColor(R.color.text_color));
		number_guests.setHintTextColor(getActivity().getResources().getColor(R.color.text_color));
		describe_event.setHintTextColor(getActivity().getResources().getColor(R.color.text_color));
		name.setHintTextColor(getActivity().getResources().getColor(R.color.text_color));
		number.setHintTextColor(getActivity().getResources().getColor(R.color.text_color));
		email.setHintTextColor(getActivity().getResources().getColor(R.color.text_color));
		
		// The adapters are built from whatever the shared lists hold now; if a list is empty the
		// spinner shows just its prompt until onTouch or the receiver rebuilds it.
		setEvent();
		setCity();
		setBudget();
		name.setSelected(true);
		number.setSelected(true);
		email.setSelected(true);
		
		// Prefill contact fields for a logged-in user
		if(!preferences.gettoken("token").equals("")){
			// Stays null when neither name part is stored, and setText(null) then shows an empty
			// field. With first name X and last name Y the field reads "X Y"; with only Y it reads
			// "Y".
			String strname = null;
			// A stored value is skipped when it is empty or holds the literal text "null", so that
			// text never lands in a field.
			if(!preferences.getfname("user_fname").equals("") && !preferences.getfname("user_fname").equals("null")){
				strname = preferences.getfname("user_fname");
			}
			
			if(!preferences.getlname("user_lname").equals("") && !preferences.getlname("user_lname").equals("null")){
				strname = (strname == null ? "" : strname+" ")+preferences.getlname("user_lname");
			}
			
			if(!preferences.getphone("user_phone1").equals("") && !preferences.getphone("user_phone1").equals("null")){
				number.setText(preferences.getphone("user_phone1"));
			}
			
			if(!preferences.getemail("user_email").equals("") && !preferences.getemail("user_email").equals("null")){
				email.setText(preferences.getemail("user_email"));
	    	}
			
			name.setText(strname);
		}
	}
	
	/**
	 * Rebuilds the prompt-plus-names array and a new adapter; with 3 occasions the array has 4
	 * entries, and spinner position 2 later selects allOccasions.get(1).
	 */
	private void setEvent() {
		eventArray = new String[ConstantStrings.allOccasions.size() + 1];
		eventArray[0] = "Select Event *";
		for (int i = 0; i < ConstantStrings.allOccasions.size(); i++) {
			eventArray[i + 1] = ConstantStrings.allOccasions.get(i).getOccasion_name();
		}
	
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, eventArray);
		event_spinner.setAdapter(dataAdapter);
	}
	
	/**
	 * Same layout as setEvent over allCities; each city item also carries its own locality list,
	 * which onItemSelected reads.
	 */
	private void setCity() {
		cityArray = new String[ConstantStrings.allCities.size()+1];
		cityArray[0] = "Select City *";
		for(int i = 0; i < ConstantStrings.allCities.size(); i++){
			cityArray[i+1] = ConstantStrings.allCities.get(i).getCity_name();
		}
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),  android.R.layout.simple_spinner_dropdown_item, cityArray);
		city_spinner.setAdapter(dataAdapter);
	}
	
	/**
	 * Same layout over allBudget, showing each item's field text; onItemSelected later takes the
	 * value of the same item.
	 */
	private void setBudget() {
		budgetArray = new String[ConstantStrings.allBudget.size()+1];
		budgetArray[0] = "Select Budget Range(Per Person)*";
		for(int i = 0; i < ConstantStrings.allBudget.size(); i++){
			budgetArray[i+1] = ConstantStrings.allBudget.get(i).getField();
		}
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, budgetArray);
		budget_spinner.setAdapter(dataAdapter);
	}

	/**
	 * A null list (no city chosen) gives the multi-select an empty item array. Otherwise the names
	 * are copied with no prompt, so name i belongs to item i, and the item list is handed over
	 * along with them.
	 */
	private void setLocality(ArrayList<LocalityItem> allLocalities) {
		locality_spinner.setHint(1);
	
		if(allLocalities == null){
			String someArray[] = new String[]{};
			locality_spinner.setItems(someArray);
		}else if(allLocalities != null){
			localityarray = new String[allLocalities.size()];
			for(int i = 0; i < allLocalities.size(); i++){
				localityarray[i] = allLocalities.get(i).getLocality_name();
			}
			
			locality_spinner.setItems(localityarray);
			locality_spinner.setlist(allLocalities);
		}
	}
	
	@Override
	public void onPause() {
		// Pairs with the registration in onResume, so spinner refills only reach this fragment
		// while it is resumed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		super.onPause();
	}
	
	// Refills the spinners once the background services have loaded their data
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras(); 
			if (extras != null) {
				// Only the key's presence matters. A spinner is rebuilt only while its array still
				// has length 1 (prompt only), so a filled spinner keeps its current selection.
				if (extras.containsKey("event") && eventArray.length == 1) {
				    setEvent();
				}
				
				if (extras.containsKey("city") && cityArray.length == 1) {
				    setCity();
				}
				
				if (extras.containsKey("budget") && budgetArray.length == 1) {
					setBudget();
				}
			}	
		}
	};
	
	@Override
	public void onResume() {
		// Clears the enquiry part of the form on every resume, including the return from the
		// results screen; name, number, email and pp_spinner keep their values.
		event_id = "";
		budget_value = "";
		ConstantStrings.localityIdarray = "";
		event_date.setText(null);
		checked = 0;
		number_guests.setText(null);
		describe_event.setText(null);
		
		event_spinner.setSelection(0);
		city_spinner.setSelection(0);
		budget_spinner.setSelection(0);
		
		// The city adapter is built again after its selection is reset to the prompt, so cities
		// that have loaded since the last build appear.
		setCity();
		ConstantStrings.locality = false;
		date_flexible.setChecked(false);
		title.setText(ConstantStrings.MENU_LIST[1]);
		// Receives local broadcasts with the action "local", the same action for all three data
		// types; the extras tell them apart.
		IntentFilter iff = new IntentFilter("local");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, iff);
		super.onResume();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			keyboardHide();
			// Pops this fragment's back-stack entry right away, so the previous screen returns
			// before the handler ends.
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
			// The picker opens on the day held in myCalendar; the field click and the calendar
			// icon share this case.
			DatePickerDialog datePickerDialog_start_date = new DatePickerDialog(getActivity(), date_dialog, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), 
					myCalendar.get(Calendar.DATE));
			
			// Days before today cannot be picked; the minimum sits ten seconds before the current
			// instant.
			datePickerDialog_start_date.getDatePicker().setMinDate((System.currentTimeMillis() - 10000));
			datePickerDialog_start_date.show();
			break;
					
		case R.id.location_spinner_plus:
			locality_spinner.performClick();
			break;
			
		case R.id.pp_spinner_plus:
			pp_spinner.performClick();
			break;
			
			
		case R.id.next_id:
			keyboardHide();
			if (internetConnection.isNetworkAvailable()) {
				// Required: event, city, date, guest count, name, number, email and budget.
				// Localities, description, flexible date and the pp choice may stay empty or at
				// their defaults.
				if (!event_id.equals("") && !city_id.equals("") && event_date.length() != 0 && number_guests.length() != 0
						&& name.length() != 0 && number.length() != 0 && email.length() != 0 && !budget_value.equals("")) {
					// The endpoint URL is passed in and read back as params[0] in doInBackground.
					new FindVenuesAsyncTask().execute(ConstantStrings.FIND_VENUES);
				} else {
					Toast.makeText(getActivity(), "All Required field(*) must be fiiled!", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// In every spinner except pp_spinner, position 0 is the prompt; choosing it clears the
		// stored id and greys the shown text, and any other position stores the matching item's id
		// in the string colour.
		switch (parent.getId()) {
		case R.id.event_spinner:
			if (position != 0) {
				// Only reads the list when the adapter holds real entries, so a position from a
				// prompt-only adapter is not used as an index.
				if(ConstantStrings.allOccasions.size() != 0 && eventArray.length != 1){
					// Offset by the prompt: position 3 selects allOccasions.get(2).
					event_id = ConstantStrings.allOccasions.get(position - 1).getOccasion_id();
					((TextView) parent.getChildAt(0)).setTextColor(getActivity().getResources().getColor(R.color.string_color));
				}
			} else {
				event_id = "";
				((TextView) parent.getChildAt(0)).setTextColor(getActivity().getResources().getColor(R.color.text_color));
			}
			break;
		case R.id.city_spinner:
			if (position != 0) {
				
				// The chosen city's localities replace the multi-select items; localityIdarray is
				// not cleared on a city change.
				setLocality(ConstantStrings.allCities.get(position - 1).getLocalityList());
				city_id = ConstantStrings.allCities.get(position - 1).getCity_id();
				((TextView) parent.getChildAt(0)).setTextColor(getActivity().getResources().getColor(R.color.string_color));
			} else {
				setLocality(null);
				city_id = "";
				((TextView) parent.getChildAt(0)).setTextColor(getActivity().getResources().getColor(R.color.text_color));
			}
			break;
			
		case R.id.pp_spinner:
			// Only the first entry counts: position 0 gives "2", and every other position gives
			// "1".
			if (position == 0) {
				budget_criteria = "2";
			} else {
				budget_criteria = "1";
			}
			break;
			
		case R.id.budget_spinner:
			if (position != 0) {
				// The stored budget is the item's value, not its display text; position 1 selects
				// allBudget.get(0).
				budget_value = ConstantStrings.allBudget.get(position - 1).getValue();
				((TextView) parent.getChildAt(0)).setTextColor(getActivity().getResources().getColor(R.color.string_color));
			} else {
				budget_value = "";
				((TextView) parent.getChildAt(0)).setTextColor(getActivity().getResources().getColor(R.color.text_color));
			}
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		if(isChecked){
			checked = 1;
			date_flexible_txt.setTextColor(getActivity().getResources().getColor(R.color.string_color));
		}else{
			checked = 0;
			date_flexible_txt.setTextColor(getActivity().getResources().getColor(R.color.text_color));
		}	
	}
		
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Acts only on the initial press. Returning false lets the spinner still handle the touch
		// and open its dropdown.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			switch(v.getId())
			{
				case R.id.event_spinner:
					// With no occasions loaded, GetAllEventsService is started with call=true, and
					// the receiver rebuilds the spinner when an "event" broadcast arrives. If
					// occasions arrived after the adapter was built, it is rebuilt at once
					// instead.
					if(ConstantStrings.allOccasions.size() == 0){
						Intent eventIntent = new Intent(getActivity(), GetAllEventsService.class);
						eventIntent.putExtra("call", true);
						getActivity().startService(eventIntent);
					}else if(ConstantStrings.allOccasions.size() != 0 && eventArray.length == 1){
						setEvent();
					}
					break;
					
				case R.id.city_spinner:
					if(ConstantStrings.allCities.size() == 0){
						Intent cityIntent = new Intent(getActivity(), GetAllCitiesService.class);
						cityIntent.putExtra("call", true);
						getActivity().startService(cityIntent);
					}else if(ConstantStrings.allCities.size() != 0 && cityArray.length == 1){
						setCity();
					}
					break;
			
				case R.id.location_spinner:
					// Only raises the shared locality flag; onResume and successPopup lower it
					// again.
					ConstantStrings.locality = true;
					break;
					
				case R.id.budget_spinner:
					if(ConstantStrings.allBudget.size() == 0){
						Intent budgetIntent = new Intent(getActivity(), GetAllBudgetService.class);
						budgetIntent.putExtra("call", true);
						getActivity().startService(budgetIntent);
					}else if(ConstantStrings.allBudget.size() != 0 && budgetArray.length == 1){
						setBudget();
					}
					break;
			}
		}
		return false;
	}
	
	/**
	 * Writes the picked day into myCalendar before formatting it, so the calendar and the field
	 * always agree.
	 */
	DatePickerDialog.OnDateSetListener date_dialog = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			// DatePicker months count from 0, like Calendar.MONTH, so the value is stored with no
			// offset.
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			update_event_Date();
		}
	};

	private void update_event_Date() {
		String myFormat = "yyyy-MM-dd";
		// Zero-padded year-month-day text; Locale.US keeps the digits and order the same on every
		// device locale.
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

		event_date.setText(sdf.format(myCalendar.getTime()));
	}
	
	/**
	 * Sends the enquiry off the UI thread and hands the parsed venues back to onPostExecute.
	 * jsonParse runs inside doInBackground and fills error for onPostExecute to show.
	 */
	public class FindVenuesAsyncTask extends AsyncTask<String, Void, ArrayList<FindVenuesItem>> {
		ProgressDialog mprogressDialog;
		JSONObject jo;
		/**
		 * Set by jsonParse only when the server reports a failure that is not a token mismatch; an
		 * empty value means no message is shown.
		 */
		String error = "";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built in onPreExecute on the UI thread and cancelled in onPostExecute once the
			// result is back.
			mprogressDialog = new ProgressDialog(getActivity());
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.setMessage(getActivity().getString(R.string.loading));
			mprogressDialog.show();	
		}

		@Override
		protected ArrayList<FindVenuesItem> doInBackground(String... params) 
		{
			// Stays empty when offline or when the request throws, and jsonParse turns an empty
			// string into a null result.
			String jsonString = "";
			try {
				if (internetConnection.isNetworkAvailable()) 
				{				
					
					// The capacity of 2 is only a starting size; thirteen pairs are added.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("token", preferences.gettoken("token")));
					nameValuePairs.add(new BasicNameValuePair("quote_req_occasion", event_id));
					nameValuePairs.add(new BasicNameValuePair("quote_req_city", city_id));
					nameValuePairs.add(new BasicNameValuePair("locality", ConstantStrings.localityIdarray));
					nameValuePairs.add(new BasicNameValuePair("quote_req_start_date", event_date.getText().toString()));
					// Sent as "0" or "1".
					nameValuePairs.add(new BasicNameValuePair("quote_req_date_flexible", checked+""));
					nameValuePairs.add(new BasicNameValuePair("quote_req_capacity", number_guests.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("quote_req_budget_range", budget_value));
					nameValuePairs.add(new BasicNameValuePair(ConstantStrings.QUOTE_REQ_BUDGET_CRITERIA, budget_criteria));
					nameValuePairs.add(new BasicNameValuePair("quote_req_additional_info", describe_event.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("quote_req_fname", name.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("quote_req_contact", number.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("quote_req_email", email.getText().toString()));
					
					// The pairs are posted as the request body to the URL given to execute.
					jsonString = new GetJsonData().getPostData(params[0], "POST", nameValuePairs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Parsing happens here on the worker thread, so its preference writes and MainActivity
			// updates happen before onPostExecute runs.
			return jsonParse(jsonString);
		}

		@Override
		protected void onPostExecute(ArrayList<FindVenuesItem> result) {
			super.onPostExecute(result);
			if (mprogressDialog != null && mprogressDialog.isShowing()) {
				mprogressDialog.cancel();
			}
			
			// The network is checked again after the request, so a connection lost in between
			// shows the connection message even if a result came back.
			if (internetConnection.isNetworkAvailable()) {
				// Any non-null result means success, even with zero venues. The cart badge is set
				// to 0 and its option hidden, matching the cart reset done in jsonParse.
				if(result != null){
					MainActivity.cart_count.setText("0");
					MainActivity.rl_cart_option.setVisibility(View.GONE);
					successPopup(result);
				}else if(!error.equals("")){
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Returns this fragment's list field on success and null otherwise. On success it also
		 * resets the cart (count, preference and the two MainActivity arrays) and saves quote_id.
		 */
		public ArrayList<FindVenuesItem> jsonParse(String json) {
			// This local variable hides the field of the same name; it is never assigned, so every
			// failure path returns null.
			ArrayList<FindVenuesItem> list = null;
			boolean result = false;
			
			JSONObject jo1 = null;
			JSONArray ja1 = null;
			try {
				if (json != null) {
					if(!json.equals("")){
						jo1 = new JSONObject(json);
						// A response without a boolean "success" key throws JSONException, so
						// result stays false and null is returned.
						if (jo1.getBoolean("success")) {
							// The cart is emptied before the venues are read: count goes to 0, the
							// saved cart is cleared and the old selection arrays are blanked.
							MainActivity.count = 0;
							preferences.setCart("cart", "");
							if(MainActivity.selectlist!=null){
								Arrays.fill(MainActivity.selectlist, false);
							}
							if(MainActivity.spaceIdlist!=null){
								Arrays.fill(MainActivity.spaceIdlist, "");
							}
							
							// result turns true before the array is read, so if a later key is
							// missing, the JSONException still leaves the items parsed so far to
							// be returned, but quote_id is not saved. The venues of an earlier
							// search are dropped first.
							result = true;
							FindVenues.this.list.clear();
							ja1 = jo1.getJSONArray("data");
							if (ja1.length() != 0) {
								for (int i = 0; i < ja1.length(); i++) {
									FindVenuesItem item = new FindVenuesItem();
									JSONObject jo2 = ja1.getJSONObject(i);
									
									// Each element holds two objects: spaceinfo gives the space
									// fields and otherinfo the venue, city, locality and image
									// fields.
									JSONObject jo3 = jo2.getJSONObject("spaceinfo");
									
									item.setSpace_id(jo3.getString("space_id"));
									item.setVenue_id(jo3.getString("venue_id"));
									item.setSpace_name(jo3.getString("space_name"));
									item.setSpace_address(jo3.getString("space_address"));
									item.setSpace_min_price(jo3.getString("space_min_price"));
									item.setSpace_capacity(jo3.getString("space_capacity"));
									
									jo3 = jo2.getJSONObject("otherinfo");
									
									item.setCity(jo3.getString("city"));
									item.setLocality(jo3.getString("locality"));
									item.setVenue_name(jo3.getString("venue_name"));
									
									// An empty image, or the text "null", stores an empty string
									// so the item never holds a half-built image URL.
									if(!jo3.getString("image").equals("") && !jo3.getString("image").equals("null")){
										String str_image = jo3.getString("image");
										// Strip the file extension and point to the resized thumbnail
										str_image = str_image.substring(0, str_image.length() - 4);
										// Built from the space id and the trimmed name: an image
										// "hall.jpg" on space 7 becomes a file under space_7 named
										// hall_204x158.png.
										String userImageUrl = "https://images.example/uploads/space_"+item.getSpace_id()+"/"+str_image+"_204x158.png";
										item.setImage(userImageUrl);
									}else{
										item.setImage("");										
									}
									
									FindVenues.this.list.add(item);
								}
							}
							// Read after the loop, so it is saved only when every element parsed.
							preferences.setSaveData("quote_id", jo1.getString("quote_id"));
						}else{
							// The error text is first checked for a token mismatch, which sends
							// the user to the login page; otherwise the "errors" text is kept for
							// onPostExecute to show.
							if(tom.isTokenNotMatch(jo1.getString(ConstantStrings.ERRORS), getActivity())){
								tom.startLoginPage(getActivity());
							}else{
								error = jo1.getString("errors");
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Once success was seen, new selection arrays sized to the parsed list replace the old
			// ones: 5 venues give a boolean[5] of false and a String[5] of nulls.
			if(result == true){
				MainActivity.selectlist=null;
				MainActivity.selectlist = new boolean[FindVenues.this.list.size()];
				MainActivity.spaceIdlist=null;
				MainActivity.spaceIdlist = new String[FindVenues.this.list.size()];
				return FindVenues.this.list;
			}else{
				return list;
			}
		}
	}
	
	/**
	 * Resets the form the way onResume does, and also clears the pp choice and the saved
	 * CURRENTEVENT. It then replaces this fragment with the results screen, built on the list that
	 * jsonParse returned, which is this fragment's own list field.
	 */
	private void successPopup(final ArrayList<FindVenuesItem> result) {
		
		budget_criteria = "2";
		pp_spinner.setSelection(0);
		event_id = "";
		ConstantStrings.localityIdarray = "";
		event_date.setText(null);
		checked = 0;
		number_guests.setText(null);
		describe_event.setText(null);
		
		event_spinner.setSelection(0);
		city_spinner.setSelection(0);
		
		setCity();
		ConstantStrings.locality = false;
		date_flexible.setChecked(false);
		preferences.setSaveData(ConstantStrings.CURRENTEVENT, "");
		
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    	
    	Searched_Venues searched_Venues = new Searched_Venues(result);
    	fragmentTransaction.replace(R.id.container, searched_Venues);
    	// Keeps this fragment on the back stack, so back returns to it and onCreateView reuses the
    	// kept view.
    	fragmentTransaction.addToBackStack(null);
    	fragmentTransaction.commit();
	}
	
	/**
	 * Hides the soft keyboard from whichever view has focus. When nothing has focus, the lookup
	 * fails, the exception is caught and printed, and the keyboard stays as it is.
	 */
	private void keyboardHide() {
	    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    try {
	        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);   
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
}
