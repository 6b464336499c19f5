/*
 * Shows past events in a pull-to-refresh list, fetched page by page from the MYEVENTS endpoint,
 * with the first page's JSON cached in preferences under PASTEVENT. onCreateView builds the view
 * once through setid and starts PAstEventAsyncTask, and each pull starts the task again for page 1
 * or the next page. The task fetches in doInBackground only when the cache is empty. onPostExecute
 * parses the reply with jsonParse, which fills the shared list and rewrites the cache, then binds
 * or refreshes the adapter. pagenumber, loadmore and oldjson are shared between the pull handlers
 * and the task, so each task reads the values set just before it was started.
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

public class PastEvent extends Fragment implements View.OnClickListener
{
	TextView sign_out, back,title,create_new_event_id,no_event,current_txt,past_event_txt;
	Typeface font;
	View view,v1,v2;
	LinearLayout ll_bottom;
	PullToRefreshListView listMyevent;
	ArrayList<LeadItem> list;
	MyEventAdapter adapter;
	RelativeLayout rl_current,rl_past_event,rl_get_quote;
	InternetConnection internetConnection;
	/**
	 * True when the task was started by a pull, which shows its own indicator, so onPreExecute
	 * skips the progress dialog.
	 */
	boolean loadmore=false;
	/**
	 * The page to request next, starting at 1; onPostExecute steps it back after a later page that
	 * brought nothing.
	 */
	int pagenumber=1;
	/**
	 * Holds page 1's cached JSON while a later page is fetched, so it can be written back into the
	 * cache afterwards.
	 */
	String oldjson;
	TokenNotMatch tom;
	ZenritroPreferences preferences;

	public PastEvent()
	{
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{

		preferences=new ZenritroPreferences(getActivity());

		// The field view outlives a trip through the back stack, so a returning fragment keeps its
		// list and only takes back the activity's shared back button. font is set here only if
		// setid ran earlier, which is certain once view is non-null. An empty cache forces a full
		// rebuild and a new fetch.
		if(view!=null && !(preferences.getSaveData(ConstantStrings.PASTEVENT).equals("")))
		{	
			back = (TextView)getActivity().findViewById(R.id.back);
			back.setOnClickListener(this);
			back.setVisibility(View.VISIBLE);
			back.setTypeface(font);
		}
		else{
			view = inflater.inflate(R.layout.myevent, container, false);
			tom=new TokenNotMatch();
			list=new ArrayList<LeadItem>();
			internetConnection=new InternetConnection(getActivity());
			pagenumber=1;
			loadmore=false;
			setid();

			// With a cached first page, the task shows it without a request; only an empty cache
			// makes it call the server.
			if(internetConnection.isNetworkAvailable())
				new PAstEventAsyncTask().execute(ConstantStrings.MYEVENTS);
			else
				Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
		}

		MainActivity.myevent_flag=false;
		MainActivity.myevent.setTextSize(35);
		MainActivity.myevent.setText(getActivity().getString(R.string.fa_plus_circle));

		// A view can have only one parent, so the reused view is detached from its old container
		// before it is returned.
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		return view;
	}
	private void setid() 
	{
		// back, title and sign_out belong to the activity's layout and are shared with other
		// fragments; the rest come from this fragment's own view.
		back = (TextView)getActivity().findViewById(R.id.back);
		title = (TextView)getActivity().findViewById(R.id.title);
		sign_out = (TextView) getActivity().findViewById(R.id.sign_out);
		listMyevent=(PullToRefreshListView)view.findViewById(R.id.listevents);
		rl_current=(RelativeLayout)view.findViewById(R.id.rl_current);
		rl_past_event=(RelativeLayout)view.findViewById(R.id.rl_past_event);
		v1=view.findViewById(R.id.v1);
		v2=view.findViewById(R.id.v2);
		create_new_event_id=(TextView)view.findViewById(R.id.create_new_event_id);
		rl_get_quote=(RelativeLayout) view.findViewById(R.id.rl_get_quote);
		ll_bottom=(LinearLayout)view.findViewById(R.id.ll_bottom);
		no_event=(TextView) view.findViewById(R.id.no_event);
		current_txt=(TextView) view.findViewById(R.id.current_txt);
		past_event_txt=(TextView) view.findViewById(R.id.past_event_txt);
		rl_get_quote.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);
		rl_current.setOnClickListener(this);
		rl_past_event.setOnClickListener(this);
		create_new_event_id.setOnClickListener(this);


		font=Typeface.createFromAsset(getActivity().getAssets(),"fonts/fontawesome-webfont.ttf");
		back.setTypeface(font);
		sign_out.setTypeface(font);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		no_event.setText(getActivity().getString(R.string.past_events));
		create_new_event_id.setVisibility(View.GONE);
		listMyevent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) 
			{
				// Emptying the cache makes doInBackground fetch page 1 anew; jsonParse then clears
				// list and caches the new reply.
				preferences.setSaveData(ConstantStrings.PASTEVENT,"");
				pagenumber=1;
				loadmore=true;
				new PAstEventAsyncTask().execute(ConstantStrings.MYEVENTS);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) 
			{
				// With no network or an empty list, the page and cache are left as they are. The
				// task still runs so that onPostExecute ends the refresh animation; offline it
				// leaves the cache unparsed.
				if(!(internetConnection.isNetworkAvailable()) || list.size()==0)
				{
				}
				else
				{
					// Example: going from page 1 to 2 saves page 1's JSON in oldjson, then clears
					// the cache so page 2 is fetched. jsonParse writes oldjson back, or onPostExecute
					// if page 2 brought no events, so the cache always holds page 1.
					pagenumber++;
					oldjson=preferences.getSaveData(ConstantStrings.PASTEVENT);
					preferences.setSaveData(ConstantStrings.PASTEVENT,"");
				}
				loadmore=true;
				new PAstEventAsyncTask().execute(ConstantStrings.MYEVENTS);
			}
		});

	}
	@Override
	public void onResume() 
	{
		// Each resume marks the past tab as selected. Paging restarts only when list keeps no
		// items; with items shown, the page stays with them.
		if(list.size()==0) pagenumber=1;
		loadmore=false;
		v2.setVisibility(View.VISIBLE);
		v1.setVisibility(View.GONE);
		title.setText(ConstantStrings.MENU_LIST[2]);
		back.setVisibility(View.VISIBLE);
		create_new_event_id.setVisibility(View.GONE);
		current_txt.setTextColor(getResources().getColor(R.color.tab_text));
		past_event_txt.setTextColor(getResources().getColor(R.color.action_bar_text_color));
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		// Every click hides the activity's cart option, whichever view was tapped.
		MainActivity.rl_cart_option.setVisibility(View.GONE);

		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		switch (v.getId()) {
		case R.id.back:
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;
		// Current replaces this fragment but is put on the back stack, so back brings this
		// fragment, and its kept view, back.
		case R.id.rl_current:
				v1.setVisibility(View.VISIBLE);
				v2.setVisibility(View.GONE);
				Current current = new Current();
				fragmentTransaction.replace(R.id.container,current );
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			break;
		case R.id.rl_past_event:
				v2.setVisibility(View.VISIBLE);
				v1.setVisibility(View.GONE);
			break;
		case R.id.create_new_event_id:
			CaptureLeadFirst captureLeads = new CaptureLeadFirst("main");
			fragmentTransaction.replace(R.id.container, captureLeads);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		default:
			break;
		}

	}
	public class PAstEventAsyncTask  extends AsyncTask<String, Void, ArrayList<LeadItem>>
	{
		ProgressDialog mprogressDialog;
		String error="";
		JSONObject jo;
		// The reply, kept for onPostExecute to parse on the main thread, which shows list.
		String jsonString;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Only the first load shows a dialog.
			if(!loadmore)
			{
				mprogressDialog=new ProgressDialog(getActivity());
				mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mprogressDialog.setMessage(getActivity().getString(R.string.loading));
				mprogressDialog.show();
			}
		}

		@Override
		protected ArrayList<LeadItem> doInBackground(String... params) 
		{
			jsonString="";
			jsonString=preferences.getSaveData(ConstantStrings.PASTEVENT);
			try
			{
				// A non-empty cache is used as it is; offline with an empty cache, jsonString
				// stays empty and jsonParse returns null.
				if(jsonString.equals("") && internetConnection.isNetworkAvailable())
				{
					List<NameValuePair> nameValuePairs;
					nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("QuoteReq_page=", pagenumber + ""));
					nameValuePairs.add(new BasicNameValuePair("token=", preferences.gettoken("token")));
					nameValuePairs.add(new BasicNameValuePair("event_display=", "past"));
					nameValuePairs.add(new BasicNameValuePair("page=", pagenumber + ""));

					jsonString = new GetJsonData().getPostData(params[0], "GET",nameValuePairs);
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			// If the request throws, jsonString stays as it was, and jsonParse in onPostExecute
			// returns null, so nothing new is shown.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<LeadItem> result)
		{
			super.onPostExecute(result);

			if(mprogressDialog!=null && mprogressDialog.isShowing())
				mprogressDialog.cancel();	
			try
			{
				if(internetConnection.isNetworkAvailable())
				{
					// Parsed here, not in doInBackground, so list changes only on the main thread,
					// right before the adapter is told; offline the reply is left unparsed, so a
					// pull up does not append the cached first page again.
					result = jsonParse(jsonString);
					// Both branches show the same shared list, since jsonParse returns list itself
					// on success: page 1 binds a new adapter over it, and later pages only tell
					// the existing adapter it has grown.
					if (result!=null && result.size()!=0 && pagenumber==1)
					{
						adapter = new MyEventAdapter(getActivity(),result);
						listMyevent.setAdapter(adapter);
					}
					else if(result!=null && result.size()!=0)
					{
						adapter.updatelist(list);
						adapter.notifyDataSetChanged();
					}
					else if(!(error.equals("")))
					{
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
					}

					// With no events, the bottom bar is hidden and the get-quote panel is shown.
					if(list.size()!=0)
					{
						ll_bottom.setVisibility(View.VISIBLE);
						rl_get_quote.setVisibility(View.GONE);
					}
					else
					{
						ll_bottom.setVisibility(View.GONE);
						rl_get_quote.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// A later page that failed or brought no events left the cache empty: page 1 goes back
			// into it and the page steps back, so the next pull up asks for that page again.
			if(pagenumber>1 && preferences.getSaveData(ConstantStrings.PASTEVENT).equals(""))
			{
				preferences.setSaveData(ConstantStrings.PASTEVENT,oldjson);
				pagenumber--;
			}
			listMyevent.onRefreshComplete();

		}

		/**
		 * Returns list when the reply has success true, even when eventdata is empty, and null for
		 * an empty string, a failed reply or malformed JSON. On a failed reply, the errors text
		 * either sends the user to login, if TokenNotMatch matches it, or is kept in error for a
		 * toast.
		 */
		public ArrayList<LeadItem> jsonParse(String json)
		{
			boolean result=false;
			if (json!=null && !json.equals(""))
			{
				try {
					JSONObject jo1 = new JSONObject(json);
					if (jo1.getBoolean("success"))
					{
						result = jo1.getBoolean("success");
						JSONObject jo2 = jo1.getJSONObject("data");
						JSONArray ja1 = jo2.getJSONArray("eventdata");

						if(ja1.length()!=0)
						{
							// Example: page 1 with three events clears list, caches this reply and
							// adds the three. Page 2 with two events keeps page 1's JSON in the
							// cache and appends, so list holds five.
							if(pagenumber==1)
							{
								list.clear();
								preferences.setSaveData(ConstantStrings.PASTEVENT,json);
							}
							else
							{
								preferences.setSaveData(ConstantStrings.PASTEVENT,oldjson);
							}

							for (int i = 0; i < ja1.length(); i++) {
								LeadItem item = new LeadItem();
								JSONObject jo3 = ja1.getJSONObject(i);
								item.setOccasion_name(jo3.getString("occasion_name"));
								item.setOptions(jo3.getString("options"));
								item.setQuote_req_capacity(jo3.getString("quote_req_capacity"));
								item.setQuote_req_contact(jo3.getString("quote_req_contact"));
								item.setQuote_req_email(jo3.getString("quote_req_email"));
								item.setQuote_req_fname(jo3.getString("quote_req_fname"));
								item.setQuote_req_id(jo3.getString("quote_req_id"));
								item.setQuote_req_start_date(jo3.getString("quote_req_start_date"));
								list.add(item);
							}
						}
					}
					else
					{
						if(tom.isTokenNotMatch(jo1.getString(ConstantStrings.ERRORS),getActivity()))
						{
							tom.startLoginPage(getActivity());
						}
						else
						{
							error = jo1.getString(ConstantStrings.ERRORS);
						}
					}
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			// result is set only inside the success branch, so a JSONException thrown after that
			// point still returns list, with whatever items were added before it.
			if(result)
				return list;
			else
				return null;
		}
	}
}
