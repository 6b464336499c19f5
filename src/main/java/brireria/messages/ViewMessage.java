/*
 * Shows the message thread between the signed-in user and one venue, and lets the user post to it.
 * Messages arrive a page at a time from a POST request run by ViewMessageListAsyncTask. Page 1
 * replaces the shared list, and each later page, requested from the list header's load-more text,
 * is merged so it sits above the earlier ones. Sending runs SendMessage, and a successful reply
 * reloads page 1, as a local "venue_chat" broadcast also does. The pagenumber and loadmore fields
 * are shared by the click handlers, the receiver and both tasks: each caller sets them before
 * starting a task, and loadmore decides whether a blocking progress dialog appears.
 */
package brireria.messages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.adapter.ViewMessage_Adapter;
import brireria.bean.ViewMessageItem;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

public class ViewMessage extends Fragment implements OnClickListener {

	View view;
	TextView load, back,title , send;
	TokenNotMatch tom;
	ZenritroPreferences preferences;
	EditText chat;
	InternetConnection internetConnection;
	ListView viewMessagelist;
	/**
	 * Holds the loaded messages in the reverse of the order the server sent them; jsonParse
	 * rebuilds it in place and then reverses it again.
	 */
	ArrayList<ViewMessageItem> list;
	ViewMessage_Adapter adapter;
	String venue_id;
	/**
	 * When true, both tasks skip the blocking ProgressDialog; load-more, send, broadcast and
	 * post-send reloads set it, and onResume and onStart clear it.
	 */
	boolean loadmore = false;
	/**
	 * Page number sent as "page"; page 1 makes the parser clear the list and makes onPostExecute
	 * attach a fresh adapter.
	 */
	int pagenumber = 1;
	ProgressBar progload, progsend;
	RelativeLayout rl_bottom;

	public ViewMessage() {
		super();
	}

	@SuppressLint("ValidFragment")
	public ViewMessage(String venue_id) {
		super();
		// Kept in the arguments, which the system hands back when it recreates the fragment
		// through the no-argument constructor.
		Bundle arguments = new Bundle();
		arguments.putString("venue_id", venue_id);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			venue_id = getArguments().getString("venue_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.trans_right_in);
		FrameLayout frameLayout1 = (FrameLayout) getActivity().findViewById(
				R.id.container);
		frameLayout1.startAnimation(slideIn);

		preferences = new ZenritroPreferences(getActivity());
		internetConnection = new InternetConnection(getActivity());
		list = new ArrayList<ViewMessageItem>();
		tom = new TokenNotMatch();
		view = inflater.inflate(R.layout.view_message, container, false);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/fontawesome-webfont.ttf");
		viewMessagelist = (ListView) view.findViewById(R.id.viewMessagelist);
		// inflate header and set view click listener
		View headerView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header,
				null, false);
		// Added before any adapter is set and marked not selectable, so the header takes taps only
		// through its load-more text.
		viewMessagelist.addHeaderView(headerView, null, false);
		load = (TextView) headerView.findViewById(R.id.loadmore);
		progload = (ProgressBar) headerView.findViewById(R.id.progload);
		load.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offline, the page number stays put so a retry asks for the same page; the task
				// then makes no request and shows the connection toast.
				if (internetConnection.isNetworkAvailable()) {
					pagenumber++;
				}
				loadmore = true;
				progload.setVisibility(View.VISIBLE);
				new ViewMessageListAsyncTask()
						.execute(ConstantStrings.VIEW_INBOX_MESSAGE_VENUE);

			}
		});
		chat = (EditText) view.findViewById(R.id.chat);
		send = (TextView) view.findViewById(R.id.send);
		progsend = (ProgressBar) view.findViewById(R.id.progsend);
		send.setTypeface(font);
		send.setOnClickListener(this);

		if (internetConnection.isNetworkAvailable()) {
			new ViewMessageListAsyncTask()
					.execute(ConstantStrings.VIEW_INBOX_MESSAGE_VENUE);
		} else {
			Toast.makeText(getActivity(),
					getActivity().getString(R.string.internet_connection),
					Toast.LENGTH_SHORT).show();
		}

		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		rl_bottom  = (RelativeLayout) getActivity().findViewById(R.id.rl_bottom);
		
		back.setVisibility(View.VISIBLE);
		back.setTypeface(font);
		back.setOnClickListener(this);

		MainActivity.myevent_flag = true;
		MainActivity.myevent.setTextSize(27);
		MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));

		return view;
	}

	@Override
	public void onResume() {
		// Static value set to this venue while the screen is between resume and stop; onStop
		// clears it to an empty string.
		ConstantStrings.user_one = venue_id;
		pagenumber = 1;
		loadmore = false;
		// The bottom bar stays hidden on this screen and is shown again in onDestroyView.
		rl_bottom.setVisibility(View.GONE);
		title.setText(ConstantStrings.MENU_LIST[7]);
		back.setVisibility(View.VISIBLE);
		// The receiver listens only while this screen is resumed; onPause removes it.
		IntentFilter iff = new IntentFilter("local");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				broadcastReceiver, iff);
		super.onResume();
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				broadcastReceiver);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		rl_bottom.setVisibility(View.VISIBLE);
	    super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		// Runs whenever the fragment starts with a view, including right after onCreateView, and
		// reloads page 1 with the progress dialog because loadmore is false.
		if (view != null) {
			pagenumber = 1;
			loadmore = false;
			new ViewMessageListAsyncTask()
					.execute(ConstantStrings.VIEW_INBOX_MESSAGE_VENUE);
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		ConstantStrings.user_one = "";
		super.onStop();
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {

				// Only broadcasts carrying "venue_chat" refresh the list, from page 1, where the new
				// message is, and without a dialog.
				if (bundle.containsKey("venue_chat")) {
					pagenumber = 1;
					loadmore = true;
					new ViewMessageListAsyncTask()
							.execute(ConstantStrings.VIEW_INBOX_MESSAGE_VENUE);

				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.back:
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;

		case R.id.send:
			if (internetConnection.isNetworkAvailable()) {
				// Empty text is refused with a toast. loadmore is set first so SendMessage shows
				// no dialog, and the send icon is swapped for progsend until a task's
				// onPostExecute swaps them back.
				if (chat.getText().length() != 0) {
					loadmore = true;
					SendMessage sendMessage = new SendMessage(getActivity(),
							chat.getText().toString());
					sendMessage
							.execute(ConstantStrings.MESSAGE_TO_VENUES_ADMIN);
					chat.setText("");
					send.setVisibility(View.GONE);
					progsend.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(getActivity(), "Please write the message!",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	/* keyboard hide */
	private void keyboardHide() {
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// getCurrentFocus returns null when no view has focus; the exception that follows is
			// caught and only logged.
			inputManager.hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(), 0);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts one chat message to the venue, with params[0] as the URL. A reply that parses to a
	 * non-null data string triggers a page-1 reload; otherwise any server error is toasted.
	 */
	public class SendMessage extends AsyncTask<String, Void, String> {
		ProgressDialog mprogressDialog;
		Activity context;
		JSONObject jo;
		String message, error = "";

		public SendMessage(Activity mcontext, String mmessage) {
			context = mcontext;
			message = mmessage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!loadmore) {
				mprogressDialog = new ProgressDialog(context);
				mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mprogressDialog.setMessage(context
						.getString(R.string.loading));
				mprogressDialog.show();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String jsonString = "";
			try {
				// Offline, or when the request throws, jsonString stays empty, and jsonParse
				// treats that as a cue to reload page 1.
				if (internetConnection.isNetworkAvailable()) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					nameValuePairs.add(new BasicNameValuePair("token", preferences
							.gettoken("token")));
					nameValuePairs.add(new BasicNameValuePair("user_one", preferences
							.getuser_id("user_id")));
					nameValuePairs.add(new BasicNameValuePair("venue_id",
							venue_id));
					nameValuePairs
							.add(new BasicNameValuePair("message", message));
					nameValuePairs.add(new BasicNameValuePair("type", "tovenue"));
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
			if (mprogressDialog != null && mprogressDialog.isShowing()) {
				mprogressDialog.cancel();
			}
			if (internetConnection.isNetworkAvailable()) {
				if (result != null) {
					try {
						pagenumber = 1;
						loadmore = true;
						keyboardHide();

						new ViewMessageListAsyncTask()
								.execute(ConstantStrings.VIEW_INBOX_MESSAGE_VENUE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (!error.equals("")) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
					}

				}
			} else {
				Toast.makeText(context,
						context.getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}
			// Restored whatever the outcome, undoing the swap made in onClick.
			send.setVisibility(View.VISIBLE);
			progsend.setVisibility(View.GONE);
		}

		public String jsonParse(String json) {
			String result = null;

			try {
				if (json != null && !json.equals("")) {
					JSONObject jo = new JSONObject(json);

					if (jo.getBoolean("success")) {
						result = jo.getString("data");

					}

					// The errors field is read even after success. A token mismatch opens the
					// login page, and any other value is kept for the toast in onPostExecute. If
					// the field is absent, getString throws and the catch keeps the result already
					// set.
					if (tom.isTokenNotMatch(
							jo.getString(ConstantStrings.ERRORS), getActivity())) {
						tom.startLoginPage(getActivity());
					} else {
						error = jo.getString(ConstantStrings.ERRORS);
					}
				} else {
					// An empty reply, which is also what doInBackground passes when offline or
					// after an exception, still reloads page 1 and yields null.
					pagenumber = 1;
					loadmore = true;
					keyboardHide();

					new ViewMessageListAsyncTask()
							.execute(ConstantStrings.VIEW_INBOX_MESSAGE_VENUE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;

		}
	}

	public class ViewMessageListAsyncTask extends
			AsyncTask<String, Void, ArrayList<ViewMessageItem>> {
		ProgressDialog mprogressDialog;
		JSONObject jo;
		String error = "";
		String jsonString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!loadmore) {
				mprogressDialog = new ProgressDialog(getActivity());
				mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mprogressDialog.setMessage(getActivity().getString(
						R.string.loading));
				mprogressDialog.show();
			}

		}

		@Override
		protected ArrayList<ViewMessageItem> doInBackground(String... params) {
			jsonString = "";
			try {
				// Offline, jsonString stays empty, so jsonParse returns null and onPostExecute
				// shows the connection toast.
				if (internetConnection.isNetworkAvailable()) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					nameValuePairs.add(new BasicNameValuePair("token", preferences
							.gettoken("token")));
					nameValuePairs.add(new BasicNameValuePair("venue_id",
							venue_id));
					nameValuePairs.add(new BasicNameValuePair("user_id", preferences
							.getuser_id("user_id")));
					nameValuePairs.add(new BasicNameValuePair("type", "venue"));
					nameValuePairs.add(new BasicNameValuePair("page", pagenumber
							+ ""));
					jsonString = new GetJsonData().getPostData(params[0],
							"POST", nameValuePairs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Parsed in onPostExecute, on the main thread, where the list and the views change.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ViewMessageItem> result) {
			super.onPostExecute(result);
			result = jsonParse(jsonString);
			progload.setVisibility(View.GONE);
			if (mprogressDialog != null && mprogressDialog.isShowing()) {
				mprogressDialog.cancel();
			}
			if (internetConnection.isNetworkAvailable()) {
				// Page 1 with messages gets a new adapter. A later page with messages refreshes
				// the existing adapter, which comes from an earlier page-1 load. An empty or
				// failed load hides the load-more text and toasts any server error.
				if (result != null && result.size() != 0 && pagenumber == 1) {
					adapter = new ViewMessage_Adapter(getActivity(), list);
					viewMessagelist.setAdapter(adapter);
				} else if (result != null && result.size() != 0) {

					adapter.updatelist(list);
					adapter.notifyDataSetChanged();
				} else {
					load.setVisibility(View.GONE);
					if (!error.equals("")) {
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}

			// Also restores the send icon, so a reload started after a send ends the sending
			// spinner here.
			send.setVisibility(View.VISIBLE);
			progsend.setVisibility(View.GONE);

		}

		public ArrayList<ViewMessageItem> jsonParse(String json) {
			boolean result = false;

			try {
				if (json != null && !json.equals("")) {
					JSONObject jo = new JSONObject(json);
					if (jo.getBoolean("success")) {
						// Page 1 starts over. A later page first undoes the reversal left by the
						// previous parse so new items append after the old ones. Example: page 1
						// gives A,B,C and is stored as C,B,A; page 2 gives D,E, so the list
						// becomes A,B,C, then A,B,C,D,E, and after the final reversal E,D,C,B,A,
						// which puts the later page at the top next to the header.
						if (pagenumber == 1) {
							list.clear();
						} else {
							Collections.reverse(list);
						}
						result = jo.getBoolean("success");

						JSONArray ja = jo.getJSONArray("data");

						if (ja.length() != 0) {

							for (int i = 0; i < ja.length(); i++) {
								ViewMessageItem item = new ViewMessageItem();
								JSONObject jo2 = ja.getJSONObject(i);
								item.setUser_one(jo2
										.getString("user_one"));
								item.setVenue_id(jo2
										.getString("venue_id"));
								item.setType(jo2.getString("type"));
								item.setUser_two(jo2
										.getString("user_two"));
								item.setVenues_messages_detail(jo2
										.getString("venues_messages_detail"));
								item.setCreated_on(jo2
										.getString("created_on"));
								list.add(item);
							}
						}

					} else {
						error = jo.getString("errors");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (result) {
				// Counts the whole list, not just this page: with 10 or more messages loaded the
				// load-more text shows. For example, 12 after two pages keeps it visible, and 7
				// after page 1 hides it.
				if (list.size() >= 10) {
					load.setVisibility(View.VISIBLE);
				} else {
					load.setVisibility(View.GONE);
				}
				Collections.reverse(list);
				return list;
			} else {
				return null;
			}
		}
	}

}
