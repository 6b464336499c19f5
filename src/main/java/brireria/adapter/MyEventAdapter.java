/*
 * Binds a list of LeadItem records into list rows. Each row shows the occasion name, the start
 * date reformatted by getdate, the guest capacity, and a detail text that opens a ViewDetail
 * fragment for that lead's quote request id. The list is held by reference and can be swapped with
 * updatelist; a caller that swaps it needs notifyDataSetChanged for the view to redraw. Row
 * widgets are instance fields overwritten on each getView call, so they only point at the row
 * bound last.
 */
package brireria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import brireria.activity.MainActivity;
import brireria.bean.LeadItem;
import brireria.myevents.ViewDetail;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

@SuppressLint("SimpleDateFormat")
public class MyEventAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and load the icon font, and cast to FragmentActivity on a detail click,
	 * so the adapter needs an Activity of that type, not an application context.
	 */
	Context context;
	ArrayList<LeadItem> list;
	InternetConnection internetConnection;
	ZenritroPreferences preferences;
	
	LinearLayout leads_row;
	 
    TextView occasion_txt,event_date_txt,guest_txt,detail;

	
	/**
	 * The list is kept by reference, not copied, so changes the caller makes to it appear at the
	 * next getView.
	 */
	public MyEventAdapter(Context context, ArrayList<LeadItem> list) {
		super();
		this.context = context;
		this.list = list;
		internetConnection = new InternetConnection(context);
		preferences = new ZenritroPreferences(context);
	}

	/**
	 * Leaves every field null, so getCount throws until updatelist supplies a list.
	 */
	public MyEventAdapter() {
		super();
	}

	public void updatelist (ArrayList<LeadItem> list){
		this.list= list;
	}

	@Override
	public int getCount() {
		// An empty list gives zero rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow a lead when the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		View row = convertView;
		// A non-null convertView is a recycled row of the same layout, which is why every field
		// below is written on both branches of its check.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.myevent_row_items, parent, false);
		}

		leads_row = (LinearLayout) row.findViewById(R.id.leads_row_item);
		occasion_txt = (TextView) row.findViewById(R.id.occasion_txt);
		event_date_txt = (TextView) row.findViewById(R.id.event_date_txt);
		guest_txt = (TextView) row.findViewById(R.id.guest_txt);
		detail = (TextView)row.findViewById(R.id.shortlisted_venues_txt);

		// The font is read from assets on every bind.
		Typeface font= Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
		detail.setTypeface(font);

		try
		{
			// A field holding the literal text "null" or an empty string counts as absent and
			// empties the TextView, so a recycled row shows nothing of the lead it showed before.
			if(!list.get(position).getOccasion_name().equals("null")&&!list.get(position).getOccasion_name().equals(""))
				occasion_txt.setText(list.get(position).getOccasion_name());
			else
				occasion_txt.setText("");

			// A date that passes this check can still fail to parse, and getdate then returns an
			// empty text.
			if(!list.get(position).getQuote_req_start_date().equals("null")&&!list.get(position).getQuote_req_start_date().equals("")){
				event_date_txt.setText(getdate(position));
			}else{
				event_date_txt.setText("");
			}
			if(!list.get(position).getQuote_req_capacity().equals("null")&&!list.get(position).getQuote_req_capacity().equals(""))
				guest_txt.setText(list.get(position).getQuote_req_capacity());
			else
				guest_txt.setText("");

		}
		catch (Exception e) {
			// A null field makes equals throw, so the TextViews after it keep what the recycled
			// row showed; the click listener below is still attached.
			e.printStackTrace();
		}

		// Each bind sets a new listener, so a recycled row opens the lead now at this position.
		detail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println("Position :: " + position);
				// The cart bar is hidden before the network check, so it is hidden even when the
				// toast is shown instead.
				MainActivity.rl_cart_option.setVisibility(View.GONE);
				if (internetConnection.isNetworkAvailable() == true) {
					FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					ViewDetail viewDetails = new ViewDetail(list.get(position).getQuote_req_id());
					fragmentTransaction.replace(R.id.container, viewDetails);
					// Adding to the back stack lets Back return to this list.
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				} else {
					Toast.makeText(context, context.getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
				}
			}
		});
		return row;
	}

	/**
	 * Converts the lead's start date from yyyy-MM-dd to dd-MMM-yy: two-digit day, short month name
	 * in the default locale, two-digit year. A date that does not parse gives an empty text.
	 */
	@SuppressLint("SimpleDateFormat") private String getdate(int position) {
		String mytime = list.get(position).getQuote_req_start_date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		Date myDate = null;
		try {
			myDate = dateFormat.parse(mytime);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

		SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MMM-yy");
		return timeFormat.format(myDate);
	}
}
