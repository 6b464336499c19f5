/*
 * Binds FindVenuesItem search results into rows showing a venue image loaded through ImageLoader,
 * plus name, city, locality, minimum price per person, capacity and address. Each row's selected
 * state comes from the static array MainActivity.selectlist at the same position, so that array
 * must have at least as many entries as the list. The adapter only reads the array and attaches no
 * click listener, so whatever changes a selection must also redraw the list.
 */
package brireria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import brireria.activity.MainActivity;
import brireria.bean.FindVenuesItem;
import brireria.lazyloading.ImageLoader;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

@SuppressLint("SimpleDateFormat")
public class Searched_Venues_Adapter extends BaseAdapter {

	/**
	 * Like the other row fields, it is reassigned on every getView and refers only to the row
	 * bound last.
	 */
	ImageView image;

	Context context;
	ArrayList<FindVenuesItem> list;
	InternetConnection internetConnection;
	ZenritroPreferences preferences;

	/**
	 * Created once in the constructor; the no-argument constructor leaves it null along with the
	 * context.
	 */
	ImageLoader imageLoader;

	TextView name_id,city_id,locality_id, price_id, capacity_id,address_id,map_id,select,select_img;

	RelativeLayout rl_add_cart;
	ProgressBar prog;
	
	public Searched_Venues_Adapter(Context context, ArrayList<FindVenuesItem> list) {
		super();
		this.context = context;
		this.list = list;
		internetConnection = new InternetConnection(context);
		preferences = new ZenritroPreferences(context);
		imageLoader = new ImageLoader(context);
	}

	public Searched_Venues_Adapter() {
		super();
	}

	/**
	 * Swaps the list by reference; MainActivity.selectlist is indexed by the same positions, so it
	 * must match the new list.
	 */
	public void updatelist (ArrayList<FindVenuesItem> list){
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
		// The id is the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		// Inflates only when no recycled row is given, so every text and the background below are
		// written on each bind to clear the old venue.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.searched_venues_row_item, parent, false);
		}

		image = (ImageView)row.findViewById(R.id.image);
		name_id = (TextView)row.findViewById(R.id.name_id);
		city_id = (TextView)row.findViewById(R.id.city_id);
		locality_id = (TextView)row.findViewById(R.id.locality_id);
		price_id = (TextView)row.findViewById(R.id.price_id);
		capacity_id = (TextView)row.findViewById(R.id.capacity_id);
		address_id = (TextView)row.findViewById(R.id.address_id);
		map_id = (TextView)row.findViewById(R.id.map_id);
        select = (TextView)row.findViewById(R.id.select);
        select_img = (TextView)row.findViewById(R.id.select_img);
		prog = (ProgressBar)row.findViewById(R.id.prog);
		rl_add_cart = (RelativeLayout)row.findViewById(R.id.rl_add_cart);

		// The font is read from assets on every bind.
		Typeface font= Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
		select_img.setTypeface(font);

		// This runs before the try block, so a selectlist shorter than the list throws
		// ArrayIndexOutOfBoundsException out of getView instead of being caught.
		if(MainActivity.selectlist[position])
		{
			select.setText("Selected");
			// Both branches set the label and the background, so a recycled row does not keep
			// another venue's selected look.
			rl_add_cart.setBackgroundResource(R.drawable.send_message_bg);
		}
		else
		{
			select.setText("Select");

			rl_add_cart.setBackgroundResource(R.drawable.all_button_bg);
		}

		
		
		try
		{

			// A field that is empty or the literal text "null" shows the layout's placeholder image
			// or no text, so a recycled row keeps nothing of another venue. A null field throws,
			// and the catch below skips the row's remaining fields.
			if(!list.get(position).getImage().equals("")&&!list.get(position).getImage().equals("null")){
				imageLoader.DisplayImage(list.get(position).getImage(), image);
			}else{
				// Asking for no image also stops a load still pending for the previous venue.
				imageLoader.DisplayImage("", image);
				image.setImageResource(R.drawable.img_not_available);
			}




			if(!list.get(position).getVenue_name().equals("")&&!list.get(position).getVenue_name().equals("null"))
				name_id.setText(list.get(position).getVenue_name());
			else
				name_id.setText("");

			if(!list.get(position).getCity().equals("")&&!list.get(position).getCity().equals("null"))
				city_id.setText(list.get(position).getCity());
			else
				city_id.setText("");

			if(!list.get(position).getLocality().equals("")&&!list.get(position).getLocality().equals("null"))
				locality_id.setText(list.get(position).getLocality());
			else
				locality_id.setText("");

			if(!list.get(position).getSpace_min_price().equals("")&&!list.get(position).getSpace_min_price().equals("null")){
				// A minimum price of 500 gives the fa_leads glyph, a space, then "500 Per Person".
				// The icon font is set so that the glyph draws as an icon.
				String price = context.getString(R.string.fa_leads) + " " + list.get(position).getSpace_min_price() + " Per Person";
				price_id.setText(price);
				price_id.setTypeface(font);
			}else{
				price_id.setText("");
			}
			if(!list.get(position).getSpace_capacity().equals("")&&!list.get(position).getSpace_capacity().equals("null"))
				capacity_id.setText(list.get(position).getSpace_capacity()+" Persons");
			else
				capacity_id.setText("");

			if(!list.get(position).getSpace_address().equals("")&&!list.get(position).getSpace_address().equals("null"))
				address_id.setText(list.get(position).getSpace_address());
			else
				address_id.setText("");

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return row;
	}

	@SuppressLint("SimpleDateFormat") private String getdate(int position) {
		String mytime = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		Date myDate = null;
		try {
			myDate = dateFormat.parse(mytime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MMM-yy");
		return timeFormat.format(myDate);
	}
}
