/*
 * Lists the venues handed to the constructor and lets the user toggle each one into the cart, up
 * to 15. Each tap builds an id~~name~~image## entry, appends it to or removes it from the stored
 * cart string, and mirrors the choice in MainActivity's static selectlist, spaceIdlist and count,
 * which ViewCart later reads from and resets. The get-quote and view-now bars both open ViewCart
 * on the back stack. Searched_VenuesAsyncTask fetches nothing; it shows a spinner and binds the
 * passed list. A clear_cart local broadcast, received while resumed, empties the local cart copy.
 */
package brireria.findvenues;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.adapter.Searched_Venues_Adapter;
import brireria.bean.FindVenuesItem;
import brireria.cart.ViewCart;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

public class Searched_Venues extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
	TokenNotMatch tom;
	LinearLayout ll_bottom;
	InternetConnection internetConnection;
	View view;
	public static int selectedItem = -1;
	ListView venues_list;
	RelativeLayout rl_list;
	Searched_Venues_Adapter adapter;
	ArrayList<FindVenuesItem> list;
	TextView back, title, no_data_found,cart_count;
	RelativeLayout rl_bottom, rl_get_quote, rl_view_now;
	Typeface font;
	/**
	 * Local copy of the stored cart string; onCreateView loads it and onItemClick writes it back
	 * after each change.
	 */
	String cart = "";
	ZenritroPreferences preferences;
	boolean isDuplicate;

	public Searched_Venues() {
		super();
	}

	/**
	 * Takes the venues to show; a fragment built with the no-argument constructor has a null list.
	 */
	@SuppressLint("ValidFragment")
	public Searched_Venues(ArrayList<FindVenuesItem> list) {
		this.list = list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		preferences = new ZenritroPreferences(getActivity());
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.trans_right_in);
		// Slides the activity's fragment container in from the right.
		FrameLayout frameLayout1 = (FrameLayout) getActivity().findViewById(R.id.container);
		frameLayout1.startAnimation(slideIn);
		view = inflater.inflate(R.layout.searched_venues, container, false);
		tom = new TokenNotMatch();
		internetConnection = new InternetConnection(getActivity());
		setid();
		// The task only runs with network; without it, no adapter is set and adapter stays null.
		if (internetConnection.isNetworkAvailable()) {
			new Searched_VenuesAsyncTask().execute();
		} else {
			Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
		}
		cart = preferences.getCart("cart");
		MainActivity.myevent_flag = true;
		MainActivity.myevent.setTextSize(27);
		MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));
		return view;
	}


	/**
	 * The header views and rl_bottom come from the activity; the list, the quote bar and the local
	 * count come from this fragment's layout.
	 */
	private void setid() {
		rl_bottom = (RelativeLayout) getActivity().findViewById(R.id.rl_bottom);
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		venues_list = (ListView) view.findViewById(R.id.venues_list);
		no_data_found = (TextView) view.findViewById(R.id.no_data_found);
		rl_list = (RelativeLayout) view.findViewById(R.id.rl_list);
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		rl_get_quote = (RelativeLayout) view.findViewById(R.id.rl_get_quote);
		rl_view_now = (RelativeLayout) view.findViewById(R.id.rl_view_now);
		cart_count = (TextView) view.findViewById(R.id.cart_count);
		venues_list.setOnItemClickListener(this);
		venues_list.setOnTouchListener(this);
		back.setOnClickListener(this);
		rl_view_now.setOnClickListener(this);
		rl_get_quote.setOnClickListener(this);
		font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
		back.setVisibility(View.VISIBLE);
		back.setTypeface(font);
		title.setText("Venue Detail");
		// Syncs the activity's cart badge with the static count, for example "3".
		MainActivity.cart_count.setText(""+MainActivity.count);
	}

	@Override
	public void onResume() {
		rl_bottom.setVisibility(View.GONE);
		// The quote bar is shown only while the static count is nonzero; with count 3 the label
		// reads "(3)".
		if (MainActivity.count != 0) {
			ll_bottom.setVisibility(View.VISIBLE);
			cart_count.setText("(" + MainActivity.count + ")");
		} else {
			ll_bottom.setVisibility(View.GONE);	
		}
		back.setVisibility(View.VISIBLE);
		title.setText("Venue Detail");
		MainActivity.rl_cart.setVisibility(View.VISIBLE);
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		IntentFilter iff = new IntentFilter("local");
		// Unregistered in onPause, so clear_cart is handled only while the fragment is resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, iff);
		super.onResume();
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		rl_bottom.setVisibility(View.VISIBLE);
		// Clamps a negative count to 0 and hides the cart icon when nothing is selected.
		if (MainActivity.count <= 0) {
			MainActivity.count = 0;
			MainActivity.rl_cart.setVisibility(View.GONE);
		}
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		super.onDestroyView();
	}

	public class Searched_VenuesAsyncTask extends AsyncTask<String, Void, ArrayList<FindVenuesItem>> {
		ProgressDialog mprogressDialog;
		JSONObject jo;
		String error = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogressDialog = new ProgressDialog(getActivity());
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.setMessage(getActivity().getString(R.string.loading));
			mprogressDialog.show();
		}

		@Override
		protected ArrayList<FindVenuesItem> doInBackground(String... params) {
			// Does no background work; it returns the list passed to the constructor.
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<FindVenuesItem> result) {
			super.onPostExecute(result);
			if (mprogressDialog != null && mprogressDialog.isShowing()) {
				mprogressDialog.cancel();
			}
			try {
				if (internetConnection.isNetworkAvailable()) {
					// A non-empty list is bound to a new adapter; an empty one leaves the list
					// view without an adapter.
					if (result != null && result.size() != 0) {
						adapter = new Searched_Venues_Adapter(getActivity(), result);
						venues_list.setAdapter(adapter);
					} else if (!error.equals("")) {
						rl_list.setVisibility(View.GONE);
						venues_list.setVisibility(View.GONE);
						no_data_found.setVisibility(View.VISIBLE);
						no_data_found.setText(error);
					}
				} else {
					Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A transaction is begun for every click but committed only in the quote and view-now
		// case.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		switch (v.getId()) {
			case R.id.back:
				MainActivity.rl_cart_option.setVisibility(View.GONE);
				getActivity().getSupportFragmentManager().popBackStackImmediate();
				break;
			// Both bars fall through to the same branch and open ViewCart.
			case R.id.rl_get_quote:
			case R.id.rl_view_now:
				MainActivity.rl_cart_option.setVisibility(View.GONE);
				ViewCart viewCart = new ViewCart();
				fragmentTransaction.replace(R.id.container, viewCart);
				// Added to the back stack, so back in ViewCart returns here.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		// Uses the same format that ViewCart parses. Example: id 5, name Hall and image h.jpg give
		// "5~~Hall~~h.jpg##".
		String item = list.get(position).getSpace_id() + "~~" + list.get(position).getVenue_name() + "~~" + list.get(position).getImage() + "##";
		// selectlist and spaceIdlist are indexed by list position, so both must be at least as
		// long as list.
		if (MainActivity.selectlist[position]) {
			MainActivity.selectlist[position] = false;
			MainActivity.spaceIdlist[position] = "";
			MainActivity.count--;
			// String.replace removes every occurrence of this exact entry from the cart string.
			cart = cart.replace(item, "");
			preferences.setCart("cart", cart);
		} else {
				// At a count of 15, a new pick only shows a toast and changes no state.
				if (MainActivity.count < 15) {
					cart += item;
					preferences.setCart("cart", cart);
					MainActivity.count++;
					MainActivity.selectlist[position] = true;
					MainActivity.spaceIdlist[position] = item;
				} else {
					Toast.makeText(getActivity(), "You can only have 15 values in Cart.", Toast.LENGTH_LONG).show();
				}
		}
		// The bar's visibility comes from scanning the selection flags, not from count.
		boolean anySelected = false;
		for (int i = 0; i < MainActivity.selectlist.length; i++) {
			if (MainActivity.selectlist[i]) {
				anySelected = true;
				break;
			}
		}
		if (anySelected) {
			ll_bottom.setVisibility(View.VISIBLE);
			cart_count.setText("(" + MainActivity.count + ")");
			MainActivity.cart_count.setText(""+MainActivity.count);
		} else {
			MainActivity.cart_count.setText("0");
			ll_bottom.setVisibility(View.GONE);
		}
		// Redraws the rows after the selection change.
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any press on the list hides the cart options panel; returning false lets the list still
		// scroll and handle clicks.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			MainActivity.rl_cart_option.setVisibility(View.GONE);
		}
		return false;
	}

	/**
	 * On a "clear_cart" broadcast, empties the local cart copy, resets the local count label and
	 * hides the quote bar.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				if (extras.containsKey("clear_cart")) {
					// Only local state changes here; MainActivity's count and selection arrays
					// keep their values.
					cart = "";
					cart_count.setText("(0)");
					ll_bottom.setVisibility(View.GONE);	
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
}
