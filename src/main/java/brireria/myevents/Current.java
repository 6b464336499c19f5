/*
 * Lists current events in a pull-to-refresh list, fetched page by page with the stored token. The
 * raw page-1 reply is kept in preferences under CURRENTEVENT, so a view from an earlier visit can
 * be reused without a new fetch. onCreateView inflates the view, wires it through setid and starts
 * CurrentAsyncTask; a pull down restarts at page 1 and a pull up asks for the next page. The task
 * fetches in doInBackground only when the cache is empty; onPostExecute then parses the reply with
 * jsonParse, which fills the shared list, and binds or refreshes the adapter. pagenumber,
 * loadmore, oldjson and the cache are shared by the listeners and the task, so each pull sets them
 * before it starts a task.
 */
package brireria.myevents;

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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import brireria.adapter.MyEventAdapter;
import brireria.bean.LeadItem;
import brireria.captureleads.CaptureLeadFirst;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

public class Current extends Fragment implements View.OnClickListener {
	TextView back, title,no_event,sign_out,current_txt,past_event_txt,create_new_event_id;
	Typeface font;
	/**
	 * True when a pull started the task; onPreExecute then shows no progress dialog, since the
	 * list's own refresh indicator is already showing.
	 */
	boolean loadmore = false;
	/**
	 * Page to ask for next. On 1, jsonParse replaces the contents of list and onPostExecute builds
	 * a new adapter; on higher pages the items are appended.
	 */
	int pagenumber = 1;
	PullToRefreshListView listMyevent;
	/**
	 * Page-1 reply held while a later page is loading, so it can be written back to the cache
	 * afterwards.
	 */
	String oldjson;
	RelativeLayout rl_get_quote,rl_past_event,rl_current;
	LinearLayout ll_bottom;
	View view,v1,v2;
	/**
	 * Items from every page loaded so far. jsonParse appends to it, and the adapter shows this
	 * same list.
	 */
	ArrayList<LeadItem> list;
	MyEventAdapter adapter;
	TokenNotMatch tom;
	InternetConnection internetConnection;
	ZenritroPreferences preferences;


	public Current() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		preferences =new ZenritroPreferences(getActivity());
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(),	R.anim.trans_right_in);
		FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(	R.id.container);
		frameLayout.startAnimation(slideIn);
		// A view from an earlier visit is reused only while the cache holds a reply. Once the
		// cache is empty, as right after a pull down, the view, list and paging are rebuilt and
		// the events are fetched again.
		if (view == null || preferences.getSaveData(	ConstantStrings.CURRENTEVENT).equals("")) {
			view = inflater.inflate(R.layout.myevent, container, false);
			tom = new TokenNotMatch();
			list = new ArrayList<>();
			internetConnection = new InternetConnection(getActivity());
			pagenumber = 1;
			loadmore = false;
			setid();

			if (internetConnection.isNetworkAvailable())
				new CurrentAsyncTask().execute(ConstantStrings.MYEVENTS);
			else
				Toast.makeText(getActivity(),	getActivity().getString(	R.string.internet_connection), Toast.LENGTH_SHORT).show();
		} else {
			// Reusing the view skips setid, but back belongs to the activity, so it is rebound
			// here. font is still set from the first pass, because view is only assigned in the
			// branch that calls setid.
			back = (TextView) getActivity().findViewById(	R.id.back);
			back.setOnClickListener(this);
			back.setVisibility(View.VISIBLE);
			back.setTypeface(font);
		}
		MainActivity.myevent_flag = false;
		MainActivity.myevent.setTextSize(35);
		MainActivity.myevent.setText(getActivity().getString(R.string.fa_plus_circle));
		// A reused view may still be attached to its former container, and Android will not add a
		// view that already has a parent.
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		return view;
	}

	private void setid() {

		// Initial
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		sign_out = (TextView) getActivity().findViewById(R.id.sign_out);
		listMyevent = (PullToRefreshListView) view.findViewById(R.id.listevents);
		rl_current = (RelativeLayout) view.findViewById(R.id.rl_current);
		rl_past_event = (RelativeLayout) view.findViewById(R.id.rl_past_event);
		v1 = view.findViewById(R.id.v1);
		v2 = view.findViewById(R.id.v2);
		create_new_event_id = (TextView) view.findViewById(R.id.create_new_event_id);
		no_event = (TextView)view.findViewById(R.id.no_event);
		current_txt = (TextView)view.findViewById(R.id.current_txt);
		past_event_txt = (TextView) view.findViewById(R.id.past_event_txt);
		rl_get_quote = (RelativeLayout) view.findViewById(R.id.rl_get_quote);
		ll_bottom = (LinearLayout)view.findViewById(R.id.ll_bottom);
		// Both stay hidden until onPostExecute knows whether list has any items.
		rl_get_quote.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);
		rl_current.setOnClickListener(this);
		rl_past_event.setOnClickListener(this);
		create_new_event_id.setOnClickListener(this);
		no_event.setText(getActivity().getString(R.string.future_events));

		font = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
		back.setTypeface(font);
		sign_out.setTypeface(font);
		back.setVisibility(View.VISIBLE);

		back.setOnClickListener(this);

		// PullRefresh
		listMyevent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// An empty cache makes doInBackground fetch rather than reuse the stored reply,
				// and page 1 makes jsonParse clear list and cache the new reply. The network is
				// not checked here: offline, doInBackground skips the fetch and onPostExecute
				// shows the connection toast.
				preferences.setSaveData(ConstantStrings.CURRENTEVENT, "");
				pagenumber = 1;
				loadmore = true;
				new CurrentAsyncTask()
						.execute(ConstantStrings.MYEVENTS);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (internetConnection.isNetworkAvailable()) {
					// The page only advances when items are already shown and the network is up.
					// Otherwise page and cache stay as they are, and the task reparses whatever is
					// cached, if the network is up when it ends.
					if (list.size() != 0) {
						pagenumber++;
						// The cached text is kept so jsonParse can put it back once the later page
						// has been parsed, or onPostExecute if that page brought no events.
						oldjson = preferences.getSaveData(	ConstantStrings.CURRENTEVENT);
						preferences.setSaveData(ConstantStrings.CURRENTEVENT, "");
					}
				}
				loadmore = true;
				new CurrentAsyncTask().execute(ConstantStrings.MYEVENTS);
			}
		});

	}

	@Override
	public void onResume() {
		// Paging restarts on resume only when list keeps no items; with items shown, the page stays
		// with them, so a pull up asks for the page after them.
		if (list.size() == 0) pagenumber = 1;
		loadmore = false;
		v1.setVisibility(View.VISIBLE);
		v2.setVisibility(View.GONE);
		title.setText(ConstantStrings.MENU_LIST[2]);
		back.setVisibility(View.VISIBLE);
		current_txt.setTextColor(getResources().getColor(R.color.action_bar_text_color));
		past_event_txt.setTextColor(getResources().getColor(R.color.tab_text));
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Every click hides the activity's cart option, even a click that does nothing else.
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		// The transaction is begun for every click but is committed only by the two branches that
		// open another screen.
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		switch (v.getId()) {
		case R.id.back:
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;
			case R.id.rl_current:
				v1.setVisibility(View.VISIBLE);
				v2.setVisibility(View.GONE);
				break;
			case R.id.rl_past_event:
				v2.setVisibility(View.VISIBLE);
				v1.setVisibility(View.GONE);
				// It is added to the back stack, so back returns here, where the cached view is
				// reused while the cache still holds a reply.
				PastEvent pastevent = new PastEvent();
				fragmentTransaction.replace(R.id.container, pastevent);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				break;
			case R.id.create_new_event_id:
				CaptureLeadFirst captureLeads = new CaptureLeadFirst("main");
				fragmentTransaction.replace(R.id.container, captureLeads);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				break;

			default:
			break;
		}
	}


	public class CurrentAsyncTask extends AsyncTask<String, Void, ArrayList<LeadItem>> {
		ProgressDialog mprogressDialog;
		JSONObject jo;
		String error ="";
		// The reply, kept for onPostExecute to parse on the main thread, which shows list.
		String jsonString;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first load of a view shows a blocking dialog.
			if (!loadmore) {
				mprogressDialog = new ProgressDialog(getActivity());
				mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mprogressDialog.setMessage(getActivity().getString(R.string.loading));
				mprogressDialog.show();
			}
		}

		@Override
		protected ArrayList<LeadItem> doInBackground(String... params) {
			jsonString = preferences.getSaveData(ConstantStrings.CURRENTEVENT);
			try {
				if (jsonString.equals("")) {
					if (internetConnection.isNetworkAvailable()) {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
						// Sends the stored token, the event filter and pagenumber as it stands
						// when the worker thread runs.
						nameValuePairs.add(new BasicNameValuePair(	"token=", preferences.gettoken("token")));
						nameValuePairs.add(new BasicNameValuePair("event_display=", "current"));
						nameValuePairs.add(new BasicNameValuePair("page=", pagenumber + ""));
						jsonString =  new GetJsonData().	getPostData(params[0], "GET", nameValuePairs);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The return value is not used: onPostExecute replaces its null argument with the
			// result of jsonParse.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<LeadItem> result) {
			super.onPostExecute(result);
			if (mprogressDialog != null && mprogressDialog.isShowing())
				mprogressDialog.cancel();
			try {
				if (internetConnection.isNetworkAvailable()) {
					// Parsed here, not in doInBackground, so list changes only on the main thread,
					// right before the adapter is told; offline the reply is left unparsed, so a
					// pull up does not append the cached first page again.
					result = jsonParse(jsonString);
					// jsonParse returns list itself, so on page 1 the new adapter wraps the shared
					// list that later pages append to. For example, page 1 with 10 events gives an
					// adapter over 10 items; page 2 with 5 more brings list to 15, which the
					// second branch hands to updatelist.
					if (result != null && result.size() != 0 && pagenumber == 1) {
						adapter = new MyEventAdapter(getActivity(), result);
						listMyevent.setAdapter(adapter);
					} else if (result != null && result.size() != 0) {
						adapter.updatelist(list);
						adapter.notifyDataSetChanged();
					} else if(!error.equals(""))
						Toast.makeText(getActivity(), error,Toast.LENGTH_SHORT).show();
					// The choice goes by list, not result. After a later page fails, the earlier
					// items keep ll_bottom visible; with no items at all, rl_get_quote is shown
					// instead.
					if (list.size()!=0){
						ll_bottom.setVisibility(View.VISIBLE);
						rl_get_quote.setVisibility(View.GONE);
					}else{
						ll_bottom.setVisibility(View.GONE);
						rl_get_quote.setVisibility(View.VISIBLE);
					}
				} else
					Toast.makeText(getActivity(), getActivity().getString( R.string.internet_connection),Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A later page that failed or brought no events left the cache empty: page 1 goes back
			// into it and the page steps back, so the next pull up asks for that page again.
			if (pagenumber > 1 && preferences.getSaveData(ConstantStrings.CURRENTEVENT).equals("")) {
				preferences.setSaveData(ConstantStrings.CURRENTEVENT, oldjson);
				pagenumber--;
			}
			// The pull indicator is ended on every path, including the offline path and the
			// exception path.
			listMyevent.onRefreshComplete();
		}

	/**
	 * Returns list whenever the reply has success true, even if eventdata is empty, and returns
	 * null for a null, empty or unparsable reply or for success false. Events are stored only when
	 * eventdata has some: page 1 clears list and caches this reply, a later page writes oldjson
	 * back, and each event is appended. So when page 2 has no events the cache stays empty, and
	 * onPostExecute steps the page back.
	 */
	public ArrayList<LeadItem> jsonParse(String json) {
		boolean result = false;
		if(json!=null) {
			try {
				if(!json.equals("")){
				JSONObject jo= new JSONObject(json);
				if (jo.getBoolean("success")) {
					result=jo.getBoolean("success");
					JSONObject jo1 = jo.getJSONObject("data");
					JSONArray ja1 = jo1.getJSONArray("eventdata");
						if (ja1.length()!=0) {
							if (pagenumber==1) {
								list.clear();
								preferences.setSaveData(ConstantStrings.CURRENTEVENT, json);
							} else
								preferences.setSaveData(ConstantStrings.CURRENTEVENT,oldjson);
							for (int i = 0; i < ja1.length(); i++) {
								LeadItem item = new LeadItem();
								JSONObject jo2 = ja1.getJSONObject(i);
								item.setOccasion_name(jo2.getString("occasion_name"));
								item.setOptions(jo2.getString("options"));
								item.setQuote_req_capacity(jo2.getString("quote_req_capacity"));
								item.setQuote_req_contact(jo2.getString("quote_req_contact"));
								item.setQuote_req_email(jo2.getString("quote_req_email"));
								item.setQuote_req_fname(jo2.getString("quote_req_fname"));
								item.setQuote_req_id(jo2.getString("quote_req_id"));
								item.setQuote_req_start_date(jo2.getString("quote_req_start_date"));
								list.add(item);
							}
						}
					}else {
						// On failure, the errors text is checked for a token mismatch, which opens
						// the login page; otherwise it is kept in error for onPostExecute to show.
						if (tom.isTokenNotMatch(jo.getString(ConstantStrings.ERRORS), getActivity()))
							tom.startLoginPage(getActivity());
						else
							error = jo.getString(ConstantStrings.ERRORS);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			return result ? list : null;
		}
	}
}
