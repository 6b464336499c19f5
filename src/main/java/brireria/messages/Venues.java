/*
 * Shows the venue tab of a two-tab screen, a paged pull-to-refresh venue list loaded from
 * VENUELIST, with an admin tab that swaps in the Admin fragment. The inflated view is kept in a
 * field, so onCreateView wires views and starts the page-1 load only the first time. On later
 * returns it just rebinds the activity's back button and reattaches the kept view. The pull
 * callbacks set pagenumber and loadmore before starting VenueAsyncTask, which fetches in the
 * background, parses into the shared list on the main thread, then builds or refreshes the
 * adapter.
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
import android.widget.RelativeLayout;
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
import brireria.adapter.VenueAdapter;
import brireria.bean.VenueItem;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

public class Venues extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * back, title and sign_out are activity views found in setid, while venue_txt and admin_txt
	 * are the tab labels in this fragment's layout.
	 */
	TextView back, title, sign_out, venue_txt, admin_txt;
	ZenritroPreferences preferences;
	PullToRefreshListView venuelist;
	VenueAdapter adapter;
	TokenNotMatch tom;

	RelativeLayout rl_venue, rl_admin;
	/**
	 * Indicators for the selected tab; after each tab click or resume, one of them is visible and
	 * the other is gone.
	 */
	View v1, v2;

	/**
	 * False for the first load and after each resume; while it is true the task shows no progress
	 * dialog.
	 */
	boolean loadmore = false;
	int pagenumber = 1;
	/**
	 * Kept across back-stack trips: non-null means setid has already run and list still holds the
	 * pages loaded so far.
	 */
	View view;

	ArrayList<VenueItem> list;
	Typeface font;
	InternetConnection internetConnection;

	String oldjson;

	public Venues() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		preferences = new ZenritroPreferences(getActivity());

		Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.trans_right_in);

		FrameLayout frameLayout1 = (FrameLayout) getActivity().findViewById(
				R.id.container);

		frameLayout1.startAnimation(slideIn);

		// the view is inflated once and reused when coming back from the back stack
		if (view == null) {

			view = inflater.inflate(R.layout.venues, container, false);
			// Helpers and paging state are created only together with the view, so they last as
			// long as this fragment instance is reused.
			tom = new TokenNotMatch();
			list = new ArrayList<VenueItem>();
			internetConnection = new InternetConnection(getActivity());
			pagenumber = 1;
			loadmore = false;

			setid();

			if (internetConnection.isNetworkAvailable()) {

				new VenueAsyncTask().execute(ConstantStrings.VENUELIST);
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}

		} else {
			// The back view belongs to the activity and other screens also bind it, so it is
			// pointed at this fragment again, using the font kept from setid.
			back = (TextView) getActivity().findViewById(R.id.back);
			back.setOnClickListener(this);
			back.setVisibility(View.VISIBLE);
			back.setTypeface(font);
		}

		// Messages sets this flag to true with a calendar icon; here it is false with a larger
		// plus-circle icon.
		MainActivity.myevent_flag = false;
		MainActivity.myevent.setTextSize(35.0f);
		MainActivity.myevent.setText(getActivity().getString(R.string.fa_plus_circle));
		// support-v4 19.1.0 wraps a fragment's view, so the kept view leaves its old wrapper first.
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);

		return view;
	}

	/**
	 * Looks up views in both the activity and the kept view, so view must already be inflated. It
	 * also loads the icon font into the font field for later rebinding.
	 */
	private void setid() {
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		sign_out = (TextView) getActivity().findViewById(R.id.sign_out);
		venuelist = (PullToRefreshListView) view.findViewById(R.id.venuelist);

		rl_venue = (RelativeLayout) view.findViewById(R.id.rl_venue);
		rl_admin = (RelativeLayout) view.findViewById(R.id.rl_admin);

		v1 = view.findViewById(R.id.v1);
		v2 = view.findViewById(R.id.v2);

		venue_txt = (TextView) view.findViewById(R.id.venue_txt);
		admin_txt = (TextView) view.findViewById(R.id.admin_txt);

		rl_venue.setOnClickListener(this);
		rl_admin.setOnClickListener(this);

		font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/fontawesome-webfont.ttf");

		back.setTypeface(font);
		sign_out.setTypeface(font);

		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		venuelist.setOnItemClickListener(this);
		venuelist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						pagenumber = 1;
						loadmore = true;

						new VenueAsyncTask()
								.execute(ConstantStrings.VENUELIST);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Advances only when online and something is already listed, so after a
						// failed first load a pull up retries page 1 instead of skipping to page
						// 2.
						if (internetConnection.isNetworkAvailable()
								&& list.size() != 0) {
							pagenumber = pagenumber + 1;
						}

						loadmore = true;

						new VenueAsyncTask()
								.execute(ConstantStrings.VENUELIST);
					}
				});
	}

	@Override
	public void onResume() {
		// Every resume shows the venue tab as selected. Paging restarts only when nothing is
		// listed; the kept view still lists every page loaded so far, and paging goes on from them.
		if (list.size() == 0) pagenumber = 1;
		loadmore = false;
		v1.setVisibility(View.VISIBLE);
		v2.setVisibility(View.GONE);
		title.setText(ConstantStrings.MENU_LIST[7]);
		back.setVisibility(View.VISIBLE);

		// The venue label gets the highlight colour and the admin label the plain tab colour,
		// matching v1 shown and v2 hidden.
		venue_txt.setTextColor(getResources().getColor(
				R.color.action_bar_text_color));
		admin_txt
				.setTextColor(getResources().getColor(R.color.tab_text));

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		switch (v.getId()) {

		case R.id.back:
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;

		case R.id.rl_venue:
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.GONE);
			break;

		case R.id.rl_admin:
			v2.setVisibility(View.VISIBLE);
			v1.setVisibility(View.GONE);

			// Adds this screen to the back stack, so back returns here with the kept view, and
			// onResume selects the venue tab again.
			Admin admin = new Admin();

			fragmentTransaction.replace(R.id.container, admin);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {

		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// positions are shifted by one for the pull-to-refresh header row
		ViewMessage viewMessage = new ViewMessage(list.get(position - 1)
				.getVenue_id());

		fragmentTransaction.replace(R.id.container, viewMessage);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

	}

	public class VenueAsyncTask extends
			AsyncTask<String, Void, ArrayList<VenueItem>> {
		String error = "";
		JSONObject jo;
		String jsonString;

		ProgressDialog mprogressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Only the load from onCreateView and any load right after a resume show the spinner
			// dialog.
			if (!loadmore) {
				mprogressDialog = new ProgressDialog(getActivity());
				mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mprogressDialog.setMessage(getActivity().getString(R.string.loading));
				mprogressDialog.show();
			}

		}

		@Override
		protected ArrayList<VenueItem> doInBackground(String... params) {

			jsonString = "";

			try {

				if (jsonString.equals(""))

					if (internetConnection.isNetworkAvailable()) {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								2);

						// Posts the token, the user id, the fixed type "venue" and the current
						// page to the URL given as params[0].
						nameValuePairs.add(new BasicNameValuePair("token",
								preferences.gettoken("token")));
						nameValuePairs.add(new BasicNameValuePair("user_id",
								preferences.getuser_id("user_id")));
						nameValuePairs.add(new BasicNameValuePair("type",
								"venue"));
						nameValuePairs.add(new BasicNameValuePair("page",
								pagenumber + ""));

						jsonString = new GetJsonData().getPostData(params[0],
								"POST", nameValuePairs);
					}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Offline, or after any exception, jsonString stays empty and jsonParse returns null.
			// It is parsed in onPostExecute, on the main thread, where the list changes.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<VenueItem> result) {
			super.onPostExecute(result);
			// Parsing happens here because jsonParse changes list, which the adapter is reading on
			// this thread.
			result = jsonParse(jsonString);

			if (null != mprogressDialog && mprogressDialog.isShowing()) {
				mprogressDialog.cancel();
			}
			// Adapter and toast errors are caught so that onRefreshComplete below still runs.
			try {
				if (internetConnection.isNetworkAvailable()) {

					// The adapter gets the returned list, which is the same object as the list
					// field, so later updatelist calls and onItemClick all see one list.
					if (result != null && result.size() != 0 && pagenumber == 1) {

						adapter = new VenueAdapter(getActivity(), result);
						venuelist.setAdapter(adapter);

					} else if (result != null && result.size() != 0) {

						adapter.updatelist(list);
						adapter.notifyDataSetChanged();

					} else {
						if (!error.equals("")) {
							Toast.makeText(getActivity(), error,
									Toast.LENGTH_SHORT).show();

						}

					}

				} else {
					Toast.makeText(getActivity(),getActivity().getString(R.string.internet_connection),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			venuelist.onRefreshComplete();
		}

		/**
		 * Returns the shared list whenever success is true, even with an empty data array. It
		 * returns null when success is false, the text is empty, or parsing fails before success
		 * is read.
		 */
		public ArrayList<VenueItem> jsonParse(String json) {
			boolean result = false;

			if (json != null) {

				try {

					if (!json.equals("")) {

						JSONObject jo1 = new JSONObject(json);

						if (jo1.getBoolean("success")) {

							result = jo1.getBoolean("success");

							JSONArray ja = jo1.getJSONArray("data");

							if (ja.length() != 0) {

								// The list is cleared only when page 1 brings items; a successful
								// page 1 with an empty data array leaves the earlier items, which
								// onPostExecute then binds again.
								if (pagenumber == 1) {
									list.clear();
								}

								for (int i = 0; i < ja.length(); i++) {

									// Each entry needs all four keys. A missing one throws
									// JSONException, which is caught below; the items added before
									// it stay in the list, and the list is still returned.
									VenueItem item = new VenueItem();

									JSONObject jo2 = ja.getJSONObject(i);

									item.setVenue_id(jo2.getString("venue_id"));

									item.setVenue_name(jo2
											.getString("venue_name"));

									item.setCreated_on(jo2
											.getString("created_on"));

									item.setShort_message(jo2
											.getString("short_message"));

									// skip entries without a venue name
									if (!item.getVenue_name().equals("")
											&& !item.getVenue_name().equals(
													"null"))
										list.add(item);
								}
							}

						}

						else {
							// Checked only when success is false: a token mismatch opens the login
							// page, otherwise the errors text becomes the toast shown for the null
							// result.
							if (tom.isTokenNotMatch(
									jo1.getString(ConstantStrings.ERRORS), getActivity()))
								tom.startLoginPage(getActivity());
							else
								error = jo1.getString(ConstantStrings.ERRORS);
						}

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
