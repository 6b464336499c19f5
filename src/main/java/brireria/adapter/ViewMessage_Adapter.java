/*
 * Renders a message thread as chat rows, placing each message on the "me" or "you" side of a
 * shared row layout according to its type. Each row holds both sides, and binding shows one side,
 * hides the other and fills in the text and time of the shown side.
 */
package brireria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import brireria.bean.ViewMessageItem;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

@SuppressLint("SimpleDateFormat")
public class ViewMessage_Adapter extends BaseAdapter {

	ArrayList<ViewMessageItem> list;
	Context context;
	/**
	 * Like the layout fields, these are reassigned for every row bound, so they refer only to the
	 * views of the last row.
	 */
	TextView viewmessagelisttitle_me,title_time_me,viewmessagelisttitle_you,title_time_you;
	View v1,v2;
	InternetConnection internetConnection;
	ZenritroPreferences preferences;
	RelativeLayout you,me,rl_you,rl_me;

	public ViewMessage_Adapter(Context context, ArrayList<ViewMessageItem> list) 
	{
		this.context=context;
		this.list=list;
		internetConnection=new InternetConnection(context);
		preferences=new ZenritroPreferences(context);
	}

	public ViewMessage_Adapter() {
	}

	/**
	 * Swaps the message list without notifying the view, so the caller has to trigger the redraw.
	 */
	public void updatelist(ArrayList<ViewMessageItem> list){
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

		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.view_message_row_item, parent, false);
		}
		
		// The row layout contains both bubbles, so every binding looks up all of them to switch
		// their visibility.
		you= (RelativeLayout) row.findViewById(R.id.you);
		me= (RelativeLayout) row.findViewById(R.id.me);
		rl_you= (RelativeLayout) row.findViewById(R.id.rl_you);
		rl_me= (RelativeLayout) row.findViewById(R.id.rl_me);
		v1= row.findViewById(R.id.v1);
		v2= row.findViewById(R.id.v2);
		
		viewmessagelisttitle_you= (TextView) row.findViewById(R.id.viewmessagelisttitle_you);
		title_time_you= (TextView) row.findViewById(R.id.title_time_you);
		
		viewmessagelisttitle_me= (TextView) row.findViewById(R.id.viewmessagelisttitle_me);
		title_time_me= (TextView) row.findViewById(R.id.title_time_me);
		
		// Only a type of exactly "user" goes to the "me" side; the comparison is case-sensitive,
		// and any other value lands on the "you" side.
		if(list.get(position).getType().equals("user")){
			
			// Every view of both sides is set explicitly, visible or gone, because a recycled row
			// may arrive showing the opposite side.
			rl_me.setVisibility(View.VISIBLE);
			me.setVisibility(View.VISIBLE);
			v2.setVisibility(View.VISIBLE);
			viewmessagelisttitle_me.setVisibility(View.VISIBLE);
			title_time_me.setVisibility(View.VISIBLE);
			
			rl_you.setVisibility(View.GONE);
			you.setVisibility(View.GONE);
			v1.setVisibility(View.GONE);
			viewmessagelisttitle_you.setVisibility(View.GONE);
			title_time_you.setVisibility(View.GONE);
			
			// Only the visible side gets text; the hidden side keeps whatever a previous message
			// left there, which does not show.
			viewmessagelisttitle_me.setText(list.get(position).getVenues_messages_detail());
			title_time_me.setText(list.get(position).getCreated_on());
		}
		else{
			
			rl_you.setVisibility(View.VISIBLE);
			you.setVisibility(View.VISIBLE);
			v1.setVisibility(View.VISIBLE);
			viewmessagelisttitle_you.setVisibility(View.VISIBLE);
			title_time_you.setVisibility(View.VISIBLE);
			
			rl_me.setVisibility(View.GONE);
			me.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);
			viewmessagelisttitle_me.setVisibility(View.GONE);
			title_time_me.setVisibility(View.GONE);
			
			viewmessagelisttitle_you.setText(list.get(position).getVenues_messages_detail());
			title_time_you.setText(list.get(position).getCreated_on());
		}
		
		return row;
	}
	
}
