/*
 * Supplies venue rows to a list view: each row is inflated from venueslist_row_item only when the
 * list hands back no row to reuse, then shows the venue name of the item at its position.
 * updatelist swaps the backing list without calling notifyDataSetChanged itself.
 */
package brireria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import brireria.bean.VenuesListItem;

public class VenuesList_Adapter extends BaseAdapter {

	ArrayList<VenuesListItem> list;
	Context context;
	TextView venueslisttitle;

	public VenuesList_Adapter(Context context, ArrayList<VenuesListItem> list) {
		this.context=context;
		this.list=list;
	}

	public void updatelist(ArrayList<VenuesListItem> list){
		this.list=list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	public View getView(final int  position, View convertView, ViewGroup parent) {

		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.venueslist_row_item, parent, false);
		}

		venueslisttitle= (TextView) row.findViewById(R.id.venueslisttitle);

		// A null, empty or literal "null" name is not set, so the title keeps whatever text it
		// already had.
		String name = list.get(position).getVenue_name();
		if(name!=null&&!name.equals("")&&!name.equals("null"))
			venueslisttitle.setText(name);

		return row;
	}

}
