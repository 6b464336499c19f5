/*
 * Binds NotificationItem records into expandable rows showing title, message, time, an icon chosen
 * by feed type and a plus or minus sign. Which row is open is held in the static
 * NotificationFragment.selectedItem, shared with that fragment. getView expands only the row whose
 * position matches it, so a row opens or closes only after the fragment changes that value and the
 * list redraws. In the open row a view-detail text navigates by feed type, either to a ViewDetail
 * fragment for the quote request or to a Current fragment.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import brireria.activity.MainActivity;
import brireria.bean.NotificationItem;
import brireria.myevents.Current;
import brireria.myevents.ViewDetail;
import brireria.notification.NotificationFragment;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

@SuppressLint("SimpleDateFormat")
public class Notification_Adapter extends BaseAdapter {

	/**
	 * Cast to FragmentActivity when view detail is tapped, so it must be an Activity of that type.
	 */
	Context context;
	ArrayList<NotificationItem> list;
	InternetConnection internetConnection;
	ZenritroPreferences preferences;
	
	RelativeLayout rl_title,rl_detail;

	TextView title_txt, actual_message,view_detail, icon, title_time, plus_minus, ok;

	Button yes,no;

	LinearLayout new_lead;


	public Notification_Adapter(Context context, ArrayList<NotificationItem> list) {
		super();
		this.context = context;
		this.list = list;
		internetConnection = new InternetConnection(context);
		preferences = new ZenritroPreferences(context);
	}

	public Notification_Adapter() {
		super();
	}

	/**
	 * Swaps the list by reference; selectedItem is a position and is not adjusted, so it may point
	 * at a different item in the new list.
	 */
	public void updatelist (ArrayList<NotificationItem> list){
		this.list= list;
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
		// The id is the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		// Inflates only when no recycled row is given; a recycled row may be the one that was
		// expanded, which the collapse step below resets.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.notification_item_row, parent, false);
		}
		
		// The font is read from assets on every bind.
		Typeface font= Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");

		rl_title = (RelativeLayout)row.findViewById(R.id.rl_title);
		rl_detail = (RelativeLayout)row.findViewById(R.id.rl_detail);
		
		title_txt = (TextView) row.findViewById(R.id.title_txt);
		actual_message = (TextView) row.findViewById(R.id.actual_message);
		view_detail = (TextView) row.findViewById(R.id.view_detail);
		icon = (TextView) row.findViewById(R.id.icon);
		title_time = (TextView) row.findViewById(R.id.title_time);
		plus_minus = (TextView) row.findViewById(R.id.plus_minus);
		ok = (TextView) row.findViewById(R.id.ok);
		yes = (Button) row.findViewById(R.id.yes);
		no = (Button) row.findViewById(R.id.no);
		new_lead = (LinearLayout)row.findViewById(R.id.new_lead);

	
		
		try
		{
			// These are written on every bind with no check for the literal text "null", so such a
			// value is shown as is.
			actual_message.setText(list.get(position).getFeed_message());
			title_txt.setText(list.get(position).getFeed_title());
			title_time.setText(list.get(position).getTime());

			

			// Collapses any row that is not the selected one, hiding the detail area, the new-lead
			// area and the view-detail text and showing the plus sign.
			if (NotificationFragment.selectedItem != position) {
				rl_detail.setVisibility(View.GONE);
				new_lead.setVisibility(View.GONE);
				view_detail.setVisibility(View.GONE);
				plus_minus.setText(context.getString(R.string.fa_plus_circle));
			}

			// A null type makes equals throw into the catch below. A type other than the five
			// names leaves the icon's text and colour as the layout or the previously bound item
			// set them.
			String type = list.get(position).getFeed_type();

			if(type.equals("LeadAccept")){
				icon.setText(context.getString(R.string.fa_check));
				icon.setTextColor(context.getResources().getColor(R.color.accept));
			}
			else if(type.equals("LeadDeclined")){
				icon.setText(context.getString(R.string.fa_close));
				icon.setTextColor(context.getResources().getColor(R.color.decline));
			}
			else if(type.equals("EventCreated")){
				icon.setText(context.getString(R.string.fa_envelope));
				icon.setTextColor(context.getResources().getColor(R.color.urgent));
			}
			else if(type.equals("VenuesShortlisted")){
				icon.setText(context.getString(R.string.fa_bell));
				icon.setTextColor(context.getResources().getColor(R.color.newlead));
			}
			else if(type.equals("ProposalSend")){
				icon.setText(context.getString(R.string.fa_leads));
				icon.setTextColor(context.getResources().getColor(R.color.text_color));
			}



			// The icon font is needed for the glyph strings set above to draw as icons.
			icon.setTypeface(font);
			plus_minus.setTypeface(font);





			// The selected row is expanded each time it is bound, so a scroll or layout pass that
			// binds it again keeps it open; a second tap on it closes it (NotificationFragment
			// sets selectedItem back to -1).
			if (NotificationFragment.selectedItem == position && NotificationFragment.selectedItem != -1) {
				System.out.println("position :: "+position);
				rl_detail.setVisibility(View.VISIBLE);
				plus_minus.setText(context.getString(R.string.fa_minus_circle));

				// Each of the five types with an icon shows the view-detail text; any other type
				// shows none of the three. The ok text and the new-lead area are hidden in both
				// cases.
				if(type.equals("VenuesShortlisted") || type.equals("EventCreated") || type.equals("LeadAccept") || type.equals("LeadDeclined") || type.equals("ProposalSend")){
					view_detail.setVisibility(View.VISIBLE);
					ok.setVisibility(View.GONE);
					new_lead.setVisibility(View.GONE);

				}
				else{
					view_detail.setVisibility(View.GONE);
					ok.setVisibility(View.GONE);
					new_lead.setVisibility(View.GONE);
				}

			}



		}
		catch (final Exception e) {
			// An exception skips the remaining steps of the try block, but the listeners below are
			// still attached.
			e.printStackTrace();
		}


			// Reads the type again at tap time. Four types open ViewDetail with the item's quote
			// request id and EventCreated opens Current. For any other type nothing is committed,
			// though the cart bar is still hidden. Unlike the lead rows, there is no network check
			// here.
			view_detail.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MainActivity.rl_cart_option.setVisibility(View.GONE);
						FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

						String type = list.get(position).getFeed_type();
						if(type.equals("VenuesShortlisted") || type.equals("LeadAccept") || type.equals("LeadDeclined") || type.equals("ProposalSend")){
							ViewDetail viewDetails = new ViewDetail(list.get(position).getQuote_req_id());
							fragmentTransaction.replace(R.id.container, viewDetails);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.commit();
						}
						else if(type.equals("EventCreated")){
							Current current = new Current();
							fragmentTransaction.replace(R.id.container, current);
							fragmentTransaction.addToBackStack(null);
							fragmentTransaction.commit();
						}
					}
			});

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		return row;
	}

}
