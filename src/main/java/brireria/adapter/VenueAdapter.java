/*
 * Binds a list of venue items to list rows, each row showing the venue name, short message and
 * creation date. A caller builds the adapter with a context and a list and can swap the list with
 * updatelist. The list view then asks for the count, items and row views by position, and item ids
 * are simply the positions.
 */
package brireria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import brireria.bean.VenueItem;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

@SuppressLint("SimpleDateFormat")
public class VenueAdapter extends BaseAdapter {

	/**
	 * Read by every count, item and row lookup; updatelist replaces it without notifying the view,
	 * so the caller has to call notifyDataSetChanged for the change to show.
	 */
	ArrayList<VenueItem> list;
	Context context;
	/**
	 * Shared by all rows and reassigned on each getView, so they only ever point at the views of
	 * the row bound most recently.
	 */
	TextView venueslisttitle,sort_msg,create_on;
	InternetConnection internetConnection;
	ZenritroPreferences preferences;

	public VenueAdapter(Context context, ArrayList<VenueItem> list) {
		this.context=context;
		this.list=list;
		internetConnection=new InternetConnection(context);
		preferences=new ZenritroPreferences(context);
	}

	/**
	 * Sets no fields, so the context, the list and the helpers stay null.
	 */
	public VenueAdapter() {
	}

	public void updatelist(ArrayList<VenueItem> list){
		this.list=list;
	}


	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	} 

	public View getView(final int  position, View convertView, ViewGroup parent) {

		// A row recycled by the list view is reused as it is; only when none is offered is a new
		// row inflated, not attached, so the list view can lay it out itself.
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.venueslist_row_item, parent, false);
		}

		venueslisttitle= (TextView) row.findViewById(R.id.venueslisttitle);
		sort_msg= (TextView) row.findViewById(R.id.sort_msg);
		create_on= (TextView) row.findViewById(R.id.create_on);

		// An empty value or the literal text "null" empties the field, so a recycled row keeps
		// no text of another venue.
		if(!list.get(position).getVenue_name().equals("")&&!list.get(position).getVenue_name().equals("null"))
			venueslisttitle.setText(list.get(position).getVenue_name());
		else
			venueslisttitle.setText("");

		// Applies the same rule for empty or "null" values to the short message.
		if(!list.get(position).getShort_message().equals("")&&!list.get(position).getShort_message().equals("null"))
			sort_msg.setText(list.get(position).getShort_message());
		else
			sort_msg.setText("");

		if(!list.get(position).getCreated_on().equals("")&&!list.get(position).getCreated_on().equals("null"))
			create_on.setText(list.get(position).getCreated_on());
		else
			create_on.setText("");

		return row;
	}
	
}
