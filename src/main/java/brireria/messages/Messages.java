/*
 * Shows a paged, pull-to-refresh list of venues fetched from the server and opens a ViewMessage
 * screen for the tapped venue. onCreateView builds the list and starts AllMessageListAsyncTask for
 * page 1. Pulling down reloads page 1, and pulling up asks for the next page. The task fetches the
 * response in the background. Back on the main thread, jsonParse fills the shared list field, then
 * onPostExecute either binds a new adapter (page 1) or refreshes the existing one. The pagenumber
 * and loadmore fields are shared by the refresh callbacks and the task, and are set before each
 * execute.
 */
package brireria.messages;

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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenritro.eventmanager.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.adapter.VenuesList_Adapter;
import brireria.bean.VenuesListItem;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

public class Messages extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	PullToRefreshListView venueslist;
	VenuesList_Adapter adapter;

	/**
	 * False only for the load started from onCreateView; while it is true the task shows no
	 * progress dialog, so loads started by a pull rely on the pull indicator alone.
	 */
	boolean loadmore = false;
	/**
	 * Page the next task requests: page 1 makes jsonParse clear the list before adding, and any
	 * higher page appends to it.
	 */
	int pagenumber = 1;

	/**
	 * One list shared by jsonParse (which fills it), the adapter (which is given this same object)
	 * and onItemClick (which reads venue ids from it).
	 */
	ArrayList<VenuesListItem> list;

	ZenritroPreferences preferences;
	TextView back, title;
	InternetConnection internetConnection;
	TokenNotMatch tom;

	public Messages() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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

		list = new ArrayList<VenuesListItem>();
		tom = new TokenNotMatch();

		View view = inflater
				.inflate(R.layout.fragment_message, container, false);

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/fontawesome-webfont.ttf");

		// Reset here so a newly created view always starts again from page 1 with a progress
		// dialog.
		pagenumber = 1;
		loadmore = false;

		venueslist = (PullToRefreshListView) view.findViewById(R.id.venueslist);
		venueslist.setOnItemClickListener(this);
		venueslist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						pagenumber = 1;
						loadmore = true;

						new AllMessageListAsyncTask().execute("");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Offline, the page is not advanced; the task still runs and only reports
						// no connection, so the next pull asks for the same page. Example: online
						// at page 2, a pull up requests page 3.
						if (internetConnection.isNetworkAvailable()) {
							pagenumber = pagenumber + 1;
						}

						loadmore = true;

						new AllMessageListAsyncTask().execute("");
					}
				});

		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);

		back.setVisibility(View.VISIBLE);
		back.setTypeface(font);
		back.setOnClickListener(this);

		// The first load runs only when online; otherwise the list stays empty until the user
		// pulls.
		if (internetConnection.isNetworkAvailable()) {
			new AllMessageListAsyncTask().execute("");
		} else {
			Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT)
					.show();
		}

		// Venues sets this same flag to false with a different icon, so each screen sets it again
		// when its view is built.
		MainActivity.myevent_flag = true;

		MainActivity.myevent.setTextSize(27.0f);
		MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));

		return view;
	}

	@Override
	public void onResume() {
		// The title and back views belong to the activity, so they are set again on every resume,
		// for example after returning from ViewMessage.
		title.setText(ConstantStrings.MENU_LIST[7]);
		back.setVisibility(View.VISIBLE);
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {

		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// positions are shifted by one for the pull-to-refresh header row
		ViewMessage viewMessage = new ViewMessage(
				list.get(position - 1).getVenue_id());

		fragmentTransaction.replace(R.id.container, viewMessage);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

	}

	@Override
	public void onClick(View v) {
		
		// Any click first hides the activity's cart option bar, whichever view was clicked.
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		
		switch (v.getId()) {
		case R.id.back:
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;

		default:
			break;
		}
	}

	public class AllMessageListAsyncTask extends
			AsyncTask<String, Void, ArrayList<VenuesListItem>> {

		String error = "";
		JSONObject jo;
		ProgressDialog mprogressDialog;
		String jsonString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if(!loadmore){
				mprogressDialog = new ProgressDialog(getActivity());
				mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mprogressDialog.setMessage(getActivity().getString(R.string.loading));
				mprogressDialog.show();
			}
		}

		@Override
		protected ArrayList<VenuesListItem> doInBackground(String... params) {

			// Reset so that an offline or failed fetch leaves it empty, which jsonParse turns into
			// a null result.
			jsonString = "";
			try {
				if (internetConnection.isNetworkAvailable()) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);

					nameValuePairs.add(new BasicNameValuePair("token=", preferences.gettoken("token")));

					nameValuePairs.add(new BasicNameValuePair("page=",pagenumber+""));

					// The raw response is kept in the task's field instead of being returned, so
					// onPostExecute can parse it on the main thread.
					jsonString = new GetJsonData().getPostData(params[0],
							"GET", nameValuePairs);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Parsed in onPostExecute, on the main thread, where the list changes.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<VenuesListItem> result) {
			super.onPostExecute(result);
			// The incoming result is always null; the real one comes from parsing here and is
			// either null or the shared list itself.
			result = jsonParse(jsonString);

			if (null != mprogressDialog && mprogressDialog.isShowing()) {
				mprogressDialog.cancel();
			}

			if (internetConnection.isNetworkAvailable()) {

				// Page 1 with items builds a new adapter over list, and later pages reuse that
				// adapter. Example: page 1 gives 10 items and page 2 gives 10 more, so updatelist
				// receives the same list now holding 20.
				if (result != null && result.size() != 0 && pagenumber == 1) {

					adapter = new VenuesList_Adapter(getActivity(), list);
					venueslist.setAdapter(adapter);

				} else if (result != null && result.size() != 0) {

					adapter.updatelist(list);
					adapter.notifyDataSetChanged();

				} else {
					// A successful but empty page 1 has emptied the list, so the adapter is told.
					if (adapter != null)
						adapter.notifyDataSetChanged();
					if (!error.equals("")) {
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
								.show();
					}

				}

			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}

			// Runs in every case so the pull indicator stops after each load, whether it succeeded
			// or not.
			venueslist.onRefreshComplete();
		}

		/**
		 * Returns the shared list when the response has success true, even if its data array is
		 * empty. It returns null otherwise, including for empty or malformed text.
		 */
		public ArrayList<VenuesListItem> jsonParse(String json) {
			boolean result = false;
			if (json != null) {
				try {
					if (!json.equals("")) {
						JSONObject jo1 = new JSONObject(json);
						if (jo1.getBoolean("success")) {

							// Clearing happens only after a successful response, so a failed
							// page-1 refresh keeps the rows already shown.
							if (pagenumber == 1) {
								list.clear();
							}

							result = jo1.getBoolean("success");

							JSONArray ja = jo1.getJSONArray("data");

							if (ja.length() != 0) {

								for (int i = 0; i < ja.length(); i++) {
									VenuesListItem item = new VenuesListItem();

									JSONObject jo2 = ja.getJSONObject(i);

									item.setVenue_name(jo2
											.getString("venue_name"));

									item.setVenue_id(jo2.getString("venue_id"));

									list.add(item);
								}
							}

						}
						// Runs whether or not success was true. A token mismatch sends the user to
						// the login page; any other value is kept as the message toasted when no
						// items came back. A missing errors key throws here and is caught below,
						// after the items were already added.
						if(tom.isTokenNotMatch(jo1.getString(ConstantStrings.ERRORS), getActivity()))
							tom.startLoginPage(getActivity());
						else
							error = jo1.getString("errors");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (result) {

				return list;
			} else {
				return null;
			}
		}

	}
}
