/*
 * Shows a message thread as a list. Each row inflates a layout that holds both a "me" side and a
 * "you" side. A message whose type is "user" shows only the "me" views; any other type shows only
 * the "you" views. The text comes from the venue message detail and the time from the created-on
 * value.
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

import brireria.bean.AdminMessageItem;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

@SuppressLint("SimpleDateFormat")
public class AdminMessageAdapter extends BaseAdapter{

	Context context;
	ArrayList<AdminMessageItem> list;
	InternetConnection internetConnection;
	ZenritroPreferences preferences;

	/**
	 * These fields point at the views of whichever row getView bound last, and are reassigned on
	 * every call.
	 */
	RelativeLayout you, me, rl_you, rl_me;
	View v1, v2;
	TextView viewmessagelisttitle_you, title_time_you, viewmessagelisttitle_me, title_time_me;

	public AdminMessageAdapter(Context context, ArrayList<AdminMessageItem> list) {
		super();
		this.context = context;
		this.list = list;
		internetConnection = new InternetConnection(context);
		preferences=new ZenritroPreferences(context);
	}

	/**
	 * Leaves context and list null, so getCount and getView need an adapter built by the other
	 * constructor.
	 */
	public AdminMessageAdapter(){}
	
	/**
	 * Only swaps the list reference; the list view redraws only once it is notified of a change.
	 */
	public void updatelist(ArrayList<AdminMessageItem> list)
	{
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
		// The id is just the position, so it changes when the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;

		// A new row is inflated only when no recycled view is passed in.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.view_message_row_item, parent,
					false);
		}

		you = (RelativeLayout) row.findViewById(R.id.you);
		me = (RelativeLayout) row.findViewById(R.id.me);
		rl_you = (RelativeLayout) row.findViewById(R.id.rl_you);
		rl_me = (RelativeLayout) row.findViewById(R.id.rl_me);
		v1 = row.findViewById(R.id.v1);
		v2 = row.findViewById(R.id.v2);
		viewmessagelisttitle_you = (TextView) row.findViewById(R.id.viewmessagelisttitle_you);
		title_time_you = (TextView) row.findViewById(R.id.title_time_you);
		viewmessagelisttitle_me = (TextView) row.findViewById(R.id.viewmessagelisttitle_me);
		title_time_me = (TextView) row.findViewById(R.id.title_time_me);
		
		// Both branches set every view's visibility explicitly, so a recycled row never keeps the
		// side shown for its previous message.
		if(list.get(position).getType().equals("user"))
		{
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
			
			viewmessagelisttitle_me.setText(list.get(position).getVenues_messages_detail());
			title_time_me.setText(list.get(position).getCreated_on());
		}else
		{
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
