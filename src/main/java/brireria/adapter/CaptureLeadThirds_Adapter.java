/*
 * Lists service types as rows, each with a name and a checkbox. The ticked state is kept in the
 * static CaptureLeadThird.checklist array, indexed by list position. Each row reads that array
 * when it is bound and writes to it when clicked.
 */
package brireria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import brireria.bean.Service_Type;
import brireria.captureleads.CaptureLeadThird;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

public class CaptureLeadThirds_Adapter extends BaseAdapter{
	Context context;
	ArrayList<Service_Type> list;
	InternetConnection internetConnection;
	ZenritroPreferences preferences;

	TextView text;
	CheckBox check_req;
	ImageView image;
	
	public CaptureLeadThirds_Adapter(Context context,
			ArrayList<Service_Type> list) {
		super();
		this.context = context;
		this.list = list;
		internetConnection = new InternetConnection(context);
		preferences = new ZenritroPreferences(context);
	}

	/**
	 * Replaces the list reference only; the list view must be notified separately. The checklist
	 * array must still have an entry for each position.
	 */
	public void updatelist(ArrayList<Service_Type> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.capturethird_row_item, parent,
					false);
		}

		check_req = (CheckBox) row.findViewById(R.id.check_req);		
		text = (TextView) row.findViewById(R.id.text);
		
		// Only a name other than "" or "null" is shown. Otherwise the text is emptied, so a
		// recycled row keeps no other service type's name.
		if (!list.get(position).getServices_type_name().equals("")
				&& !list.get(position).getServices_type_name().equals("null")) {
			text.setText(list.get(position).getServices_type_name());
		} else {
			text.setText("");
		}
					   
					   // The state is restored from the shared array because recycled rows would
					   // otherwise keep another position's tick.
					   if(CaptureLeadThird.checklist[position]){
						   check_req.setChecked(true);
					   }else{
						   check_req.setChecked(false);
					   }
					   
					   // A click flips the array entry for this row's position. The checkbox's own
					   // toggle keeps the view in step with it.
					   check_req.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							if(CaptureLeadThird.checklist[position]){
								CaptureLeadThird.checklist[position]=false;

							}else{
								CaptureLeadThird.checklist[position]=true;

							}
						}
					});
					   
		 return row;

	    }
	
}
