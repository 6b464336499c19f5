/*
 * Fetches the spaces offered for one quote request and shows them in a list, then posts the chosen
 * space ids back to the server and opens ThanksPage. onCreateView reads the arguments, wires the
 * views in setid and starts CaptureAsyncTask, which fills the shared list and resets the static
 * checklist to one all-false flag per item. Submit turns the checked indices into a
 * comma-separated space_id and runs SaveSpaceAsyncTask with action "save"; Later runs it with
 * action "notnow" and an empty space_id. Both tasks read the fragment's fields when they run, so
 * those fields must be set before execute is called.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.adapter.CaptureLeadFourth_Adapter;
import brireria.bean.CaptureLeadFourthItem;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

/**
 * A fragment that shows the fourth capture-lead step; it listens to its own buttons and to touches
 * on the list.
 */
@SuppressLint("NewApi")
public class CaptureLeadFourth extends Fragment implements OnClickListener,
		OnTouchListener {
	TextView title, back, sign_out,submit,later;
	ProgressBar prog;
	View view;
	ListView listView;
	/**
	 * Filled by CaptureAsyncTask.jsonParse; index i here is the same item as checklist[i].
	 */
	ArrayList<CaptureLeadFourthItem> list;
	CaptureLeadFourth_Adapter adapter;

	ZenritroPreferences preferences;
	InternetConnection internetConnection;
	TokenNotMatch tom;
	/**
	 * Public and static, so code outside this class can read and set it; each parse replaces it
	 * with a new all-false array sized to list.
	 */
	public static boolean[] checklist;
	
	/**
	 * Built in onClick before SaveSpaceAsyncTask starts; that task sends whatever this holds when
	 * it runs.
	 */
	String space_id="";
	/**
	 * Starts as the argument value and is sent with the first fetch; the Submit and Later handlers
	 * overwrite it with "save" or "notnow".
	 */
	String openedFrom,quote_req_id, action;
	
	public CaptureLeadFourth() { }
	
	/**
	 * The three values are kept in the arguments, so a fragment the system recreates through
	 * the no-argument constructor reads them back in onCreateView.
	 */
	@SuppressLint("ValidFragment")
	public CaptureLeadFourth(String openedFrom, String quote_req_id, String action) {
		Bundle args = new Bundle();
		args.putString("has", openedFrom);
		args.putString("quote_req_id", quote_req_id);
		args.putString("action", action);
		setArguments(args);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments are read first because setid and the checks below use openedFrom.
		openedFrom = getArguments().getString("has");
		quote_req_id = getArguments().getString("quote_req_id");
		action = getArguments().getString("action");
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(),R.anim.trans_right_in);
		FrameLayout frameLayout1 = (FrameLayout) getActivity().findViewById(R.id.container);
		frameLayout1.startAnimation(slideIn);
		view = inflater.inflate(R.layout.captureleadfourth, container, false);
		preferences=new ZenritroPreferences(getActivity());
		internetConnection= new InternetConnection(getActivity());
		tom=new TokenNotMatch();
		list = new ArrayList<CaptureLeadFourthItem>();
		// Must follow the inflate above, since setid looks up prog, listView, submit and later in
		// view.
		setid();
		new CaptureAsyncTask().execute(ConstantStrings.GETQUOTEFOURTH);
		if (openedFrom.equals("main")) {
			MainActivity.myevent_flag = true;
			MainActivity.myevent.setTextSize(27);
			MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));
		}

		return view;
	}

	/**
	 * Header views (back, title, sign_out) belong to the activity and are looked up there; the
	 * rest come from this fragment's layout.
	 */
	private void setid() {
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		sign_out = (TextView) getActivity().findViewById(R.id.sign_out);
		prog = (ProgressBar) view.findViewById(R.id.prog);
		listView=(ListView)view.findViewById(R.id.listView);
		submit=(TextView)view.findViewById(R.id.submit);
		later=(TextView)view.findViewById(R.id.later);
		
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"fonts/fontawesome-webfont.ttf");
		submit.setOnClickListener(this);
		later.setOnClickListener(this);
		back.setOnClickListener(this);
		back.setTypeface(font);
		sign_out.setTypeface(font);
		// Coming from login there is no session to end yet in this flow, so the sign-out icon is
		// hidden.
		if(openedFrom.equals("login"))
		{
			sign_out.setVisibility(View.GONE);
		}
		
		prog.setProgress(80);
		title.setText("Create New Event");

		// Only so that a touch on the list hides the cart option when opened from main; see
		// onTouch.
		listView.setOnTouchListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		// Other fragments share the activity title, so the step title and progress are set again
		// each time this fragment comes back.
		prog.setProgress(80);
		title.setText("Create New Event");
		super.onResume();
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Any click hides the cart option overlay when the flow started from the main screen.
		if (openedFrom.equals("main"))
			MainActivity.rl_cart_option.setVisibility(View.GONE);
		
		switch (v.getId()) {
		case R.id.back:
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;
		case R.id.submit:
			keyboardHide();
			if (internetConnection.isNetworkAvailable()) {
				// Example: checklist [true, false, true] with space ids 7, 9, 12 gives "7,12," in
				// the loop, and the substring below trims it to "7,12".
				boolean checked=false;
				space_id="";
				// The null check lets Submit run before the first fetch has created checklist;
				// then nothing counts as checked.
				for(int i=0;checklist!=null && i<checklist.length;i++)
				{
					if(checklist[i])
					{
						checked=true;
						space_id=space_id+list.get(i).getSpace_id()+",";
						
					}
				}
				if(checked)
				{
					space_id=space_id.substring(0, space_id.length() - 1);
					// Set here because SaveSpaceAsyncTask reads action and space_id from the
					// fragment when it runs.
					action="save";
					new SaveSpaceAsyncTask().execute(ConstantStrings.SAVE_SPACE);
				}
				else {
					Toast.makeText(getActivity(), "Please select space(s)", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.later:
			if (internetConnection.isNetworkAvailable()) {
				// Not now sends no spaces, so space_id is cleared of any earlier selection.
				space_id="";
				action="notnow";
				new SaveSpaceAsyncTask().execute(ConstantStrings.SAVE_SPACE);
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

	/**
	 * getCurrentFocus can return null when no view has focus; the catch absorbs the resulting
	 * exception.
	 */
	private void keyboardHide() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		try {
			inputMethodManager.hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (openedFrom.equals("main"))
			MainActivity.rl_cart_option.setVisibility(View.GONE);
		// Returning false leaves the event unconsumed, so the list still scrolls and its rows
		// still get clicks.
		return false;
	}
	
	/**
	 * Posts the selection for quote_req_id; a non-null result from jsonParse means success and
	 * leads to ThanksPage.
	 */
	public class SaveSpaceAsyncTask extends
			AsyncTask<String, Void, String> {
		ProgressDialog mprogressDialog;
		JSONObject jo;
		String error = "";
		String no_data_found = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogressDialog = new ProgressDialog(getActivity());
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.setMessage(getActivity().getString(R.string.loading));
			mprogressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			String data = "";
			try {
				// Network is checked again here because it may have dropped since the click;
				// offline, data stays "" and jsonParse returns null.
				if (internetConnection.isNetworkAvailable()) {
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("token", preferences.gettoken("token")));
					nameValuePairs.add(new BasicNameValuePair("quote_req_id", quote_req_id));
					nameValuePairs.add(new BasicNameValuePair("action", action));
					nameValuePairs.add(new BasicNameValuePair("space_id", space_id));

					// Any exception from the request is caught below, leaving data as "" so the
					// task ends as a failure.
					data = new GetJsonData().getPostData(params[0],"POST", nameValuePairs);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Parsed on the background thread, so error and no_data_found are set before
			// onPostExecute reads them.
			return jsonParse(data);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mprogressDialog != null && mprogressDialog.isShowing())
				mprogressDialog.cancel();
			// The user left the screen while the request ran, so there is nothing to show.
			if (getActivity() == null) return;

			if (internetConnection.isNetworkAvailable()) {
				// A failed save shows the server's errors text (none after a token mismatch, which
				// has opened the login page) and stays on this screen.
				if (result == null) {
					if (!error.equals(""))
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
					return;
				}
				// Clears every entry on the back stack before adding ThanksPage, so back cannot
				// return into the capture-lead steps.
				getActivity().getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				ThanksPage thanksPage = new ThanksPage(openedFrom, quote_req_id);
				fragmentTransaction.replace(R.id.container, thanksPage);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Returns the server's data string on success, or null when the body is empty,
		 * unparseable, unsuccessful or has an empty data value.
		 */
		public String jsonParse(String data) {

			String result = "";
			if (data != null && !data.equals("")) {
				try {
					JSONObject jo=new JSONObject(data);
					if(jo.getBoolean("success"))
					{
						result = jo.getString("data");

					}
					else
					{
						// A token mismatch opens the login page and leaves error empty, so
						// onPostExecute shows no toast for it.
						if(tom.isTokenNotMatch(jo.getString(ConstantStrings.ERRORS),getActivity()))
						{
							tom.startLoginPage(getActivity());
						}
						// An answer without errors_type still keeps its errors text.
						else if(jo.optString("errors_type").equals("no_data_found"))
						{
							no_data_found = jo.getString("errors_type");
						}
						else
						{
							error = jo.getString("errors");
						}
					}
										
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Every box is cleared after a save attempt, whatever its outcome, sized to the
			// current list.
			checklist=new boolean[list.size()];

			if (result.equals("")) {
				return null;
			} else
				return result;
		}
	}
	
	/**
	 * Loads the spaces for quote_req_id; a non-null result means the server answered with success.
	 */
	public class CaptureAsyncTask extends
			AsyncTask<String, Void, ArrayList<CaptureLeadFourthItem>> {
		ProgressDialog mprogressDialog;
		JSONObject jo;
		String error = "";
		String no_data_found = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogressDialog = new ProgressDialog(getActivity());
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.setMessage(getActivity().getString(R.string.loading));
			mprogressDialog.show();

		}

		@Override
		protected ArrayList<CaptureLeadFourthItem> doInBackground(String... params) {
			String data = "";
			try {
				if (internetConnection.isNetworkAvailable()) {
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("token", preferences.gettoken("token")));
					nameValuePairs.add(new BasicNameValuePair("quote_req_id", quote_req_id));
					// The action argument is sent with this request, and onPostExecute also checks
					// it.
					nameValuePairs.add(new BasicNameValuePair("action", action));

					data = new GetJsonData().getPostData(params[0],"POST", nameValuePairs);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonParse(data);

		}

		@Override
		protected void onPostExecute(ArrayList<CaptureLeadFourthItem> result) {
			super.onPostExecute(result);
			if (mprogressDialog != null && mprogressDialog.isShowing())
				mprogressDialog.cancel();
			// The user left the screen while the request ran, so there is nothing to show.
			if (getActivity() == null) return;

			if (internetConnection.isNetworkAvailable()) {
				// When the fragment was opened with action "notnow", the list is skipped and
				// ThanksPage is shown whatever the fetch returned.
				if(action.equals("notnow"))
				{
					getActivity().getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					ThanksPage thanksPage = new ThanksPage(openedFrom, quote_req_id);
					fragmentTransaction.replace(R.id.container, thanksPage);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
				else
				{
				// A successful answer with an empty data array still gets an adapter, so the list
				// shows no rows.
				if (result != null) {
					adapter = new CaptureLeadFourth_Adapter(getActivity(),list);
					listView.setAdapter(adapter);
				} 
				else if(no_data_found.equals("no_data_found"))
				{
					// With no spaces to choose from, the step is skipped: the back stack is
					// cleared and ThanksPage follows.
					getActivity().getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					ThanksPage thanksPage = new ThanksPage(openedFrom, quote_req_id);
					fragmentTransaction.replace(R.id.container, thanksPage);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
				else if(!error.equals(""))
				{
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
				}
				}
			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Appends to list rather than replacing it, so a second run on the same fragment adds the
		 * items again.
		 */
		public ArrayList<CaptureLeadFourthItem> jsonParse(String data) {

			boolean result = false;
			if (data != null && !data.equals("")) {
				try {
					JSONObject jo=new JSONObject(data);
					if(jo.getBoolean("success"))
					{
						// Set before the loop, so if a later item throws JSONException the items
						// already added are still returned.
						result = jo.getBoolean("success");

						JSONArray ja1 = jo.getJSONArray("data");
						if (ja1.length() != 0) {
							for (int i = 0; i < ja1.length(); i++) {
								
								CaptureLeadFourthItem item = new CaptureLeadFourthItem();
								
								JSONObject jo2 = ja1.getJSONObject(i);
								// Each array entry needs both spaceinfo and otherinfo objects; a
								// missing key throws and ends the loop.
								JSONObject infojo = jo2.getJSONObject("spaceinfo");
								item.setSpace_address(infojo.getString("space_address"));
								item.setSpace_capacity(infojo.getString("space_capacity"));
								item.setSpace_id(infojo.getString("space_id"));
								item.setSpace_min_capacity(infojo.getString("space_min_capacity"));
								item.setSpace_min_price(infojo.getString("space_min_price"));
								item.setSpace_name(infojo.getString("space_name"));
								item.setVenue_id(infojo.getString("venue_id"));
								
								//*****other info
								JSONObject infojo1 = jo2.getJSONObject("otherinfo");
								item.setVenue_name(infojo1.getString("venue_name"));
								item.setCity(infojo1.getString("city"));
								item.setLocality(infojo1.getString("locality"));

								// Both an empty string and the text "null" mean no image; then the
								// item gets "" instead of a URL.
								if (!infojo1.getString("image").equals("")
										&& !infojo1.getString("image").equals(
												"null")) {
									String imagestring = infojo1
											.getString("image");
									// drop the file extension and point at the 50x50 thumbnail
									String str_image = imagestring.substring(0,
											imagestring.length() - 4);
									// Example: image "hall.jpg" for space 12 becomes "hall",
									// giving .../space_12/hall_50x50.png; this assumes a
									// three-letter extension.
									String userImageUrl = "https://images.example/uploads/space_"
											+ item.getSpace_id() + "/" + str_image + "_50x50.png";
									item.setImage(userImageUrl);
								} else {
									item.setImage("");
								}
								list.add(item);
							}
						}
					}
					else
					{
						if(tom.isTokenNotMatch(jo.getString(ConstantStrings.ERRORS),getActivity()))
						{
							tom.startLoginPage(getActivity());
						}
						// An answer without errors_type still keeps its errors text.
						else if(jo.optString("errors_type").equals("no_data_found"))
						{
							no_data_found = jo.getString("errors_type");
						}
						else
						{
							error = jo.getString("errors");
						}
					}
										
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Sized after parsing so each list index has a flag; on failure it still matches
			// whatever list holds.
			checklist=new boolean[list.size()];

			if (result) {
				checklist=new boolean[list.size()];
				return list;
			} else
				return null;
		}
	}


}
