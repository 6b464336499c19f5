/*
 * Lists spaces with an image, name, city, locality, capacity, address and a checkbox. Check state
 * lives in the static CaptureLeadFourth.checklist array, indexed by list position and shared with
 * that screen. Tapping the image hides MainActivity.rl_cart_option and opens a dialog with a
 * larger variant of the image.
 */
package brireria.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import brireria.activity.MainActivity;
import brireria.bean.CaptureLeadFourthItem;
import brireria.captureleads.CaptureLeadFourth;
import brireria.lazyloading.ImageLoader;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

@SuppressLint("SimpleDateFormat")
public class CaptureLeadFourth_Adapter extends BaseAdapter {

	Context context;
	ArrayList<CaptureLeadFourthItem> list;
	InternetConnection internetConnection;
	ZenritroPreferences preferences;

	ImageView image;
	CheckBox checkBox;
	TextView space_name_id, city_id, locality_id, capacity_id, address_id;

	public CaptureLeadFourth_Adapter(Context context, ArrayList<CaptureLeadFourthItem> list) {
		super();
		this.context = context;
		this.list = list;
		internetConnection = new InternetConnection(context);
		preferences=new ZenritroPreferences(context);
		imageLoader=new ImageLoader(context);
	}

	/**
	 * Set only by the two-argument constructor; the no-argument constructor leaves it and the list
	 * null.
	 */
	ImageLoader imageLoader;
	
	public CaptureLeadFourth_Adapter(){
	}
	
	public void updatelist(ArrayList<CaptureLeadFourthItem> list)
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.captureleadfourth_row_item, parent,
					false);
		}

		image = (ImageView) row.findViewById(R.id.image);
		space_name_id = (TextView) row.findViewById(R.id.space_name_id);
		city_id = (TextView) row.findViewById(R.id.city_id);
		locality_id = (TextView) row.findViewById(R.id.locality_id);
		capacity_id = (TextView) row.findViewById(R.id.capacity_id);
		address_id = (TextView) row.findViewById(R.id.address_id);
		checkBox=(CheckBox) row.findViewById(R.id.checkbox);
		
		// "" and the literal "null" both count as absent. Absent values show the layout's
		// placeholder image or no text, so a recycled row keeps nothing of the space it showed.
		if (!list.get(position).getImage().equals("")&& !list.get(position).getImage().equals("null")) {
			imageLoader.DisplayImage(list.get(position).getImage(), image);
		} else {
			// Asking for no image also stops a load still pending for the previous space.
			imageLoader.DisplayImage("", image);
			image.setImageResource(R.drawable.img_not_available);
		}
		
		String space_detail = "";

		if (!list.get(position).getSpace_name().equals("")
				&& !list.get(position).getSpace_name().equals("null")) {
			space_name_id.setText(list.get(position).getSpace_name());
		} else {
			space_name_id.setText("");
		}

		if (!list.get(position).getCity().equals("")
				&& !list.get(position).getCity().equals("null")) {
			city_id.setText(list.get(position).getCity());
		} else {
			city_id.setText("");
		}
		if (!list.get(position).getLocality().equals("")
				&& !list.get(position).getLocality().equals("null")) {
			locality_id.setText(list.get(position).getLocality());
		} else {
			locality_id.setText("");
		}
		
		space_detail = space_detail +"Locality         : "
				+ list.get(position).getLocality() + "\n";

		if (!list.get(position).getSpace_capacity().equals("")
				&& !list.get(position).getSpace_capacity().equals("null")) {
			capacity_id.setText(list.get(position).getSpace_capacity());
		} else {
			capacity_id.setText("");
		}

		if (!list.get(position).getSpace_address().equals("")
				&& !list.get(position).getSpace_address().equals("null")) {
			address_id.setText(list.get(position).getSpace_address());
		} else {
			address_id.setText("");
		}
		
		// The box is set from the shared array on every bind, so a recycled row shows this
		// position's state. The array must have at least getCount() entries.
		if(CaptureLeadFourth.checklist[position]){
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		
		// Each bind replaces the listener, so a click flips the array entry for the position the
		// row currently shows.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(CaptureLeadFourth.checklist[position]){
					CaptureLeadFourth.checklist[position]=false;
				}else{
					CaptureLeadFourth.checklist[position]=true;
				}
			}
		});
		
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// The cart option bar is hidden before the dialog opens.
				MainActivity.rl_cart_option.setVisibility(View.GONE);
				
				final Dialog dialog=new Dialog(context);
				
				
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.image);
		        // A transparent background, so only the image layout shows.
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				
				ImageView imageView=(ImageView) dialog.findViewById(R.id.image);
		        
				// Only the size token in the URL changes. For example, "a_50x50.jpg" becomes
				// "a_204x158.jpg", while a URL without "_50x50" is loaded unchanged.
				String image_url=list.get(position).getImage().replace("_50x50", "_204x158");
				imageLoader.DisplayImage(image_url, imageView);
				
				dialog.show();

			}
		});
		return row;
	}	
}
