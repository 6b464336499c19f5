/*
 * Shows one row per shared venue proposal with the space name, an availability status, and the
 * price and remarks of the package with the highest shared id. Tapping the space name opens a
 * venue detail pager at this row's position, and tapping the proposals icon opens the list of
 * shared packages. Both replace the fragment in R.id.container and add it to the back stack, so
 * the context has to be a FragmentActivity.
 */
package brireria.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import brireria.bean.ViewDetailItem;
import brireria.myevents.Shared_Proposals;
import brireria.myevents.VenueDetailPage;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

public class ViewDetail_Adapter extends BaseAdapter {

	ArrayList<ViewDetailItem> list;
	Context context;
	TextView venue_txt,status_txt,price_txt,comment_txt,view_proposals,rs_icon;
	InternetConnection internetConnection;
	ZenritroPreferences preferences;

	public ViewDetail_Adapter(Context context, ArrayList<ViewDetailItem> list) {
		this.context=context;
		this.list=list;
		internetConnection=new InternetConnection(context);
		preferences=new ZenritroPreferences(context);
	}

	public ViewDetail_Adapter() {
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
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.view_detail_row_item, parent, false);
		}

		venue_txt= (TextView) row.findViewById(R.id.venue_txt);
		status_txt= (TextView) row.findViewById(R.id.status_txt);
		price_txt= (TextView) row.findViewById(R.id.price_txt);
		comment_txt= (TextView) row.findViewById(R.id.comment_txt);
		view_proposals= (TextView) row.findViewById(R.id.view_proposals);
		rs_icon= (TextView) row.findViewById(R.id.rs_icon);

		// ORs in the underline flag so the name reads as a link while the view keeps its other
		// paint flags.
		venue_txt.setPaintFlags(venue_txt.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
		// The icon font supplies the glyphs for the two icon views.
		Typeface font = Typeface.createFromAsset(context.getAssets(),"fonts/fontawesome-webfont.ttf");
		
		view_proposals.setTypeface(font);
		rs_icon.setTypeface(font);

		// Any exception while binding, such as a package id that is not a number, is printed and
		// the rest of this block is skipped, leaving the row partly filled.
		try{
			
			if(!list.get(position).getFullspacename().equals("null")&&!list.get(position).getFullspacename().equals(""))
				venue_txt.setText(list.get(position).getFullspacename());

			if(!list.get(position).getLead_accept().equals("null")&&!list.get(position).getLead_accept().equals("")){
				// "1" shows confirmed, "0" shows not available, and any other non-empty value
				// awaits a reply.
				if(list.get(position).getLead_accept().equals("1"))
					status_txt.setText("Availability Confirmed");
				else if(list.get(position).getLead_accept().equals("0"))
					status_txt.setText("Not Available");
				else
					status_txt.setText("Reply Awaited");
			}
	
			if(list.get(position).getPackagesItems()!=null&&list.get(position).getPackagesItems().size()!=0)
			{
				String price="";
				String comment="";
				int index=0;
				// index keeps the position of the highest shared id by comparing the best so far
				// with each next package. For ids 3, 7 and 5, index moves to 1 at the first step
				// and stays there, picking 7. A single package skips the loop and uses index 0.
				for(int i=0;i<list.get(position).getPackagesItems().size()-1;i++)
				{
					int current_id=Integer.parseInt(list.get(position).getPackagesItems().get(index).getPackage_shared_id());
					int next_id=Integer.parseInt(list.get(position).getPackagesItems().get(i+1).getPackage_shared_id());
					
					if(current_id<next_id) // keep the index of the highest shared id
						index=i+1;
				}
					
				// The chosen package's final price gets a per-plate suffix, so 500 becomes
				// "500/plate", and its remarks get a leading asterisk.
				price=list.get(position).getPackagesItems().get(index).getPackage_shared_final_price()+"/plate";
				rs_icon.setVisibility(View.VISIBLE);
				price_txt.setText(price);

				comment=("*"+list.get(position).getPackagesItems().get(index).getPackage_shared_remarks());
				comment_txt.setText(comment);
			}
			else
			{
				// Without packages a recycled row drops the price and remarks it showed before.
				rs_icon.setVisibility(View.GONE);
				price_txt.setText("");
				comment_txt.setText("");
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}

		venue_txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Without a network no fragment opens, and a toast with the connection message
				// shows instead.
				if(internetConnection.isNetworkAvailable())
				{
					FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					// Receives the whole list and this row's position, so the pager can start at
					// this venue and page through the others.
					VenueDetailPage fragment = new VenueDetailPage(list,position);
					fragmentTransaction.replace(R.id.container, fragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
				else
					Toast.makeText(context, context.getString(R.string.internet_connection),Toast.LENGTH_SHORT).show();
			}
		});

		view_proposals.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				// Checked again on click because the item may have no packages; in that case a
				// toast says none were found.
				if(list.get(position).getPackagesItems()!=null&&list.get(position).getPackagesItems().size()!=0)
				{
					FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					Shared_Proposals fragment = new Shared_Proposals(list.get(position).getPackagesItems());
					fragmentTransaction.replace(R.id.container, fragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
				else
					Toast.makeText(context, "No Proposals found",Toast.LENGTH_SHORT).show();
			}
		});
		
		return row;
	}
	
}
