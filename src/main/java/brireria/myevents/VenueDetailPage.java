/*
 * Hosts a pager of venue detail pages built from a list and a start position given to the
 * constructor; it makes no network request of its own. The background task only checks
 * connectivity and returns the same list. Its post step then installs the adapter and jumps to the
 * given position if the device is still online. While shown it makes the activity's back button
 * visible, renames the title and hides the activity's top bar, restoring the bar when back is
 * pressed or the view is destroyed.
 */
package brireria.myevents;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.adapter.VenueDetailPage_Adapter;
import brireria.bean.ViewDetailItem;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

public class VenueDetailPage extends Fragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	View view;
	ZenritroPreferences preferences;
	VenueDetailPage_Adapter adapter;
	ViewPager pager;
	InternetConnection internetConnection;
	TokenNotMatch tom;
	RelativeLayout top;
	ArrayList<ViewDetailItem> list;
	/**
	 * Index of the page opened first; it is passed to the adapter and to setCurrentItem.
	 */
	int position;
	String q = "";
	TextView title, back;
	Typeface font;

	public VenueDetailPage() {

	}

	@SuppressLint("ValidFragment")
	public VenueDetailPage(ArrayList<ViewDetailItem> list, int position) {
		this.list = list;
		this.position = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// First creation inflates the layout, looks up widgets and starts the task. Later
		// creations reuse the cached pager and only look up the activity's back button again to
		// reclaim it as this fragment's listener.
		if (view == null) {

			preferences = new ZenritroPreferences(getActivity());
			internetConnection = new InternetConnection(getActivity());
			tom = new TokenNotMatch();

			view = inflater.inflate(R.layout.venue_detail_page, container,
					false);


			setid();
			if (internetConnection.isNetworkAvailable()) {
				new VenueDetailPageAsyncTask().execute();
			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			back = (TextView) getActivity().findViewById(R.id.back);
			back.setOnClickListener(this);
			back.setVisibility(View.VISIBLE);
			back.setTypeface(font);
            
		}
		MainActivity.myevent_flag = false;
		MainActivity.myevent.setTextSize(35);
		MainActivity.myevent
				.setText(getActivity().getString(R.string.fa_plus_circle));
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		return view;
	}

	/**
	 * top, back and title are found in the activity's layout through getActivity, and only the
	 * pager is in this fragment's view. onResume and onDestroyView rely on these fields being set
	 * here.
	 */
	private void setid() {
		font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/fontawesome-webfont.ttf");
		top = (RelativeLayout) getActivity().findViewById(R.id.top);
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		pager = (ViewPager) view.findViewById(R.id.viewPager);
		pager.setOnPageChangeListener(this);
		back.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on every return to this fragment, renaming the shared title and hiding the top bar each
	 * time.
	 */
	@Override
	public void onResume() {
        back.setVisibility(View.VISIBLE);
		title.setText("Venue Details");
		top.setVisibility(View.GONE);

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		System.out.println("onDestroy");
		
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		System.out.println("onDestroyView");
		// Brings back the top bar hidden in onResume, since the activity's other screens share it.
		top.setVisibility(View.VISIBLE);		
		super.onDestroyView();
	}
	
	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void onPageScrolled(int i, float arg1, int j) {

	}

	@Override
	public void onPageSelected(int i) {
		System.out.println("\n");
		System.out.println(i + "  3onPageSelected");

	}

	@Override
	public void onClick(View v) {
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.back:
			// The bar is restored here as well before popping, so it is visible before
			// onDestroyView runs.
			top.setVisibility(View.VISIBLE);
			getActivity().getSupportFragmentManager().popBackStackImmediate();

			break;
		}
	}

	public class VenueDetailPageAsyncTask
			extends AsyncTask<Void, Void, ArrayList<ViewDetailItem>> {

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
		protected ArrayList<ViewDetailItem> doInBackground(
				Void... params) {
			try {
				// The result of the check is discarded and the list is returned unchanged, so the
				// task only puts the pager setup behind a spinner.
				internetConnection.isNetworkAvailable();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<ViewDetailItem> result) {
			super.onPostExecute(result);
			if (mprogressDialog != null && mprogressDialog.isShowing())
				mprogressDialog.cancel();
			if (internetConnection.isNetworkAvailable()) {
				// error is never assigned in this task, so this branch shows nothing, and an empty
				// or null list leaves the pager without an adapter.
				if (result == null || result.size() == 0) {
					if (!error.equals("")) {
						if (list.size() > 2) {
							Toast.makeText(getActivity(), error,
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					adapter = new VenueDetailPage_Adapter(getActivity()
							.getSupportFragmentManager(), list, position);
					pager.setAdapter(adapter);
					// Example: position 2 in a list of five opens the third page, and swiping
					// moves through the others.
					pager.setCurrentItem(position);
				}
			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}
			 
		}

	}
}
