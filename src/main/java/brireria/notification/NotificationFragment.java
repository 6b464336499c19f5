/*
 * Shows the server's notification feed, page by page, in a pull-to-refresh list. onCreateView
 * builds the view only once and keeps it in a field, so the list, adapter and items survive when
 * the fragment comes back from the back stack. Every load, whether the first one, a pull-down or a
 * pull-up, runs MessagessAsyncTask. Its background step only fetches the raw JSON into jsonString.
 * onPostExecute then parses it on the main thread: items are appended to the shared list, which is
 * cleared on page 1, and the adapter is either created or refreshed. The refresh listeners and the
 * task share pagenumber and loadmore, and the static selectedItem marks the open row.
 */
package brireria.notification;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import brireria.adapter.Notification_Adapter;
import brireria.bean.NotificationItem;
import brireria.bean.Spaces;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

/**
 * Listens both for taps on list rows and for clicks on the activity's back button.
 */
public class NotificationFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	

	PullToRefreshListView messageList;
	TextView back, title;
	Typeface font;
	Notification_Adapter adapter;
	/**
	 * The adapter is given this same list instance, so adding to it in jsonParse and then calling
	 * notifyDataSetChanged is enough to update the rows.
	 */
	ArrayList<NotificationItem> list;
	View view;
	InternetConnection internetConnection;
	/**
	 * Once any pull gesture has started a load, this stays true and the task skips its progress
	 * dialog. It goes back to false only when the view is built again.
	 */
	boolean loadmore = false;
	/**
	 * Index into list of the open row, kept statically. It is -1 until a row of a new feed screen is
	 * tapped, and again once the open row is tapped a second time.
	 */
	public static int selectedItem = -1;
	/**
	 * The page sent to the server: 1 for the first load and for pull-down, then raised by one on
	 * each pull-up.
	 */
	int pagenumber = 1;
	ZenritroPreferences preferences;
	/**
	 * Recognises an error text that means the saved token no longer matches, and opens the login
	 * page.
	 */
	TokenNotMatch tom;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		// Rebuilt on every call so that it holds the current activity, which the task uses to read
		// the token.
		preferences = new ZenritroPreferences(getActivity());

		// The slide-in animation runs on the activity's container on every call, whether the view
		// is new or cached.
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.trans_right_in);
		FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(
				R.id.container);
		frameLayout.startAnimation(slideIn);
		// Only the first call builds the list and starts a load. Later calls reuse the cached view
		// and rebind the back button, because that button belongs to the activity layout.
		if (view == null) {

			view = inflater
					.inflate(R.layout.fragment_notification, container, false);
			list = new ArrayList<NotificationItem>();
			tom = new TokenNotMatch();
			internetConnection = new InternetConnection(getActivity());
			pagenumber = 1;
			loadmore = false;
			// selectedItem is static, so it would otherwise keep the open row from an earlier
			// instance of this screen.
			selectedItem = -1;

			messageList = (PullToRefreshListView) view
					.findViewById(R.id.messageList);
			
			back = (TextView) getActivity().findViewById(R.id.back);

			messageList.setOnItemClickListener(this);
			messageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					pagenumber = 1;
					loadmore = true;
					new MessagessAsyncTask().execute(ConstantStrings.ALL_NOTIFICATION);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-up moves to the next page only when online and at least one item is
					// already loaded. With 10 items from page 1 it asks for page 2; with an empty
					// list it asks for the same page again.
					if (internetConnection.isNetworkAvailable())
						if (list.size() != 0)
							pagenumber++;
					loadmore = true;
					new MessagessAsyncTask().execute(ConstantStrings.ALL_NOTIFICATION);
				}
				
			});
			

			// A glyph font for the back arrow; the else branch reuses this field.
			font = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/fontawesome-webfont.ttf");
			back.setVisibility(View.VISIBLE);

			back.setOnClickListener(this);
			back.setTypeface(font);
			title = (TextView) getActivity().findViewById(R.id.title);
			
			// Only this first load checks the network before starting; the task checks it again
			// itself.
			if(internetConnection.isNetworkAvailable()){
				new MessagessAsyncTask().execute(ConstantStrings.ALL_NOTIFICATION);
			}else{
				Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
			}
		} else {

			back = (TextView) getActivity().findViewById(R.id.back);

			// ////////////back press/////////////
			back.setOnClickListener(this);
			back.setVisibility(View.VISIBLE);
			back.setTypeface(font);

		}
		

		MainActivity.myevent_flag = true;
		MainActivity.myevent.setTextSize(27);
		MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));
		// A cached view can still be attached to its old parent. Detaching it lets the container
		// add it again without an exception.
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		return view;

	}

	@Override
	public void onResume() {
		// title is looked up only when the view is first built; every later resume reuses that
		// reference.
		title.setText(ConstantStrings.MENU_LIST[3]);
		super.onResume();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position,
			long id) {

		// The pull-to-refresh header takes position 0, so position-1 is the index into list.
		// Tapping the open row again closes it.
		selectedItem = selectedItem == position-1 ? -1 : position-1;
		System.out.println("selectedItem  :: " + selectedItem);
		// Redraws the rows after the selection changes.
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		
		// Hides the activity's cart option bar before the switch, whichever view was clicked.
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		switch (v.getId()) {

		case R.id.back:
			// Pops the back stack at once, which leaves this screen.
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;
		}
	}
	
	
	
	
	
	// ////////// ALL OUR ASYNTASK /////////////////

	/**
	 * @CLASS MessagessAsyncTask : Loads the notification feed from the server
	 *        page by page and shows it in the pull-to-refresh list.
	 */

	public class  MessagessAsyncTask extends AsyncTask<String, Void, ArrayList<NotificationItem>> {

		/**
		 * Stays null when loadmore is true, which is why onPostExecute checks it before
		 * cancelling.
		 */
		ProgressDialog mprogressDialog;
		JSONObject jo;
		/**
		 * Set only when the server reports a failure that is not a token mismatch. It is shown
		 * only when no items came back.
		 */
		String error="";
		/**
		 * Written on the background thread and read in onPostExecute; AsyncTask makes that write
		 * visible on the main thread.
		 */
		String jsonString;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Progress dialog only for the first load, not for refresh or load more

			if (!loadmore) {
				mprogressDialog = new ProgressDialog(getActivity());
				mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mprogressDialog.setMessage(getActivity().getString(R.string.loading));
				mprogressDialog.show();
			}
		}

		@Override
		protected ArrayList<NotificationItem> doInBackground(String... params) {
			// Reset on each run, so when the device is offline or the request fails, jsonParse
			// gets an empty string and returns null.
			jsonString = "";
			try {

				if (internetConnection.isNetworkAvailable()) {

					// ////HITTING URL AND GET JSON STRING FROM URL/////
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					// Sends the current page and the saved token; params[0] must be the feed URL.
					nameValuePairs.add(new BasicNameValuePair("page=",""+pagenumber));
	                nameValuePairs.add(new BasicNameValuePair("token=",preferences.gettoken("token")));
	                jsonString = new GetJsonData().getPostData(params[0], "GET",
							nameValuePairs);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Parsed in onPostExecute, on the main thread, where the list changes.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<NotificationItem> result) {
			super.onPostExecute(result);
			if (mprogressDialog != null && mprogressDialog.isShowing())
				mprogressDialog.cancel();
			// The user has left the screen: nothing is shown, and the token check needs the activity.
			if (getActivity() == null)
				return;
			// Parses here instead of in doInBackground, so list is only changed on the main thread
			// that the adapter reads from.
			result = jsonParse(jsonString);
			// The network is checked again because it may have dropped during the request.
			if (internetConnection.isNetworkAvailable()) {
				
				// For example, page 1 with 10 items creates a new adapter over list, while a later
				// page with more items only refreshes the existing one.
				if (result != null
						&& result.size() != 0 && pagenumber == 1) {
					// First page: create the adapter and set it on the list
					
					adapter = new Notification_Adapter(
							getActivity(), list);
					messageList.setAdapter(adapter);
				} else if (result != null
						&& result.size() != 0) {
					// Further pages: update the adapter's list and refresh it

					adapter.updatelist(list);
					adapter.notifyDataSetChanged();

				}else if(!error.equals("")){
					Toast.makeText(getActivity(), error,
							Toast.LENGTH_SHORT).show();
				}

				
			} else
				Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();

			// Ends the refresh animation, even on failure or an empty page, while the screen shows.
			messageList.onRefreshComplete();

		}

		// /////////// PARSING OF STRING TO JSON
		/**
		 * Parses the notification feed response.
		 * 
		 * @param json JSON response from the server
		 * @return the notification list on success, otherwise null
		 */
		public ArrayList<NotificationItem> jsonParse(String json) {
			
			
			
			// Set from success; the method returns list only when this is true, otherwise null.
			boolean result = false;

			try {
				// A null or empty response is not parsed and gives null.
				if (json != null && !json.equals("")) {
					JSONObject jo = new JSONObject(json);
					if ((jo.getBoolean("success"))) {
						
						result = jo.getBoolean("success");
						
						JSONArray ja = jo.getJSONArray("data");
						// An empty data array leaves list untouched even on page 1, so previously
						// loaded items stay.
						if(ja.length()!=0){
							if (pagenumber == 1) {
								list.clear();

							}
							for (int j = 0; j < ja.length(); j++) {

								
								JSONObject jo1 = ja.getJSONObject(j);
								
								JSONObject feedObj = jo1.getJSONObject("feed");
								
								NotificationItem noteitem = new NotificationItem();
								ArrayList<Spaces> spaceList = new ArrayList<Spaces>();
								
								String feed_type = feedObj.getString("feed_type");
								
								// Only these five feed types become items; any others are skipped.
								// So a page with 10 entries, 3 of them other types, adds 7.
								if(feed_type.equals("VenuesShortlisted") || feed_type.equals("EventCreated") || feed_type.equals("LeadAccept") || feed_type.equals("LeadDeclined") || feed_type.equals("ProposalSend")){
									
									
									noteitem.setCreated_on(feedObj.getString("created_on"));
									noteitem.setFeed_id(feedObj.getString("feed_id"));
									noteitem.setFeed_message(feedObj.getString("feed_message"));
									noteitem.setFeed_title(feedObj.getString("feed_title"));
									noteitem.setFeed_type(feedObj.getString("feed_type"));
									noteitem.setUpdated_on(feedObj.getString("updated_on"));
									noteitem.setUser_id(feedObj.getString("user_id"));
									
									noteitem.setTime(feedObj.getString("time"));
									noteitem.setQuote_req_id(feedObj.getString("quote_req_id"));
									
									// A missing key throws JSONException, which ends the loop.
									// result is already true, so the items added up to that point
									// are still returned.
									JSONArray ja1 = feedObj.getJSONArray("spaces");
									
									if(ja1.length()!=0){
										for (int i = 0; i < ja1.length(); i++) {
		
											Spaces sp = new Spaces();
											
											sp.setSpace(ja1.getString(i));
											
											spaceList.add(sp);
										}
									}
									
									
									// An empty spaces array leaves the item's space list unset.
									if(spaceList.size()!=0)
										noteitem.setSpaceList(spaceList);
									list.add(noteitem);
								}
							}
						} 

					}else if(tom.isTokenNotMatch(jo.getString(ConstantStrings.ERRORS),getActivity())){
						// When the server reports failure, the error text is first tested for a
						// token mismatch, which leads to the login page.
						tom.startLoginPage(getActivity());
					}else{

							// Any other failure message is kept for the toast in onPostExecute.
							error = jo.getString(ConstantStrings.ERRORS);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (result)
				return list;
			else
				return null;
		}

	}
	
	// //////////// ALL OUR ASYN TASK END HERE/////////////////

}
