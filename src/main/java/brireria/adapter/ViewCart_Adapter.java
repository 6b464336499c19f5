/*
 * Lists the saved cart spaces, each row with a lazily loaded image, a name and a delete icon drawn
 * from an icon font. Tapping the image opens it enlarged in a dialog. Tapping delete strips the
 * item from the cart string in preferences, from this list, and from the selection arrays and
 * counter held statically in MainActivity, then refreshes the list.
 */
package brireria.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import brireria.activity.MainActivity;
import brireria.bean.SaveCart_item;
import brireria.lazyloading.ImageLoader;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

@SuppressLint("SimpleDateFormat")
public class ViewCart_Adapter extends BaseAdapter {

	ArrayList<SaveCart_item> list;
	Context context;
	TextView space_name,delete;
	ImageView image;
	InternetConnection internetConnection;
	ZenritroPreferences preferences;
	ImageLoader imageLoader;

	public ViewCart_Adapter(Context context, ArrayList<SaveCart_item> list) {
		this.context=context;
		this.list=list;
		internetConnection=new InternetConnection(context);
		preferences=new ZenritroPreferences(context);
		imageLoader=new ImageLoader(context);
	}

	public ViewCart_Adapter() {
	}

	public void updatelist(ArrayList<SaveCart_item> list){
		this.list=list;
	}

	@Override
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
			row = inflater.inflate(R.layout.view_cart_row_item, parent, false);
		}

		// Loaded from assets on every row bind and set on the delete view so that its glyph shows.
		Typeface font = Typeface.createFromAsset(context.getAssets(),"fonts/fontawesome-webfont.ttf");
		image= (ImageView) row.findViewById(R.id.image);
		space_name= (TextView) row.findViewById(R.id.space_name);
		delete= (TextView) row.findViewById(R.id.delete);
		
		delete.setTypeface(font);
		
		// An empty or "null" image or name shows the layout's placeholder image or no text, so a
		// recycled row keeps nothing of another item; asking for no image also stops a pending load.
		if(!list.get(position).getSpace_image().equals("")&&!list.get(position).getSpace_image().equals("null"))
			imageLoader.DisplayImage(list.get(position).getSpace_image(), image);
		else {
			imageLoader.DisplayImage("", image);
			image.setImageResource(R.drawable.img_not_available);
		}

		if(!list.get(position).getSpace_name().equals("")&&!list.get(position).getSpace_name().equals("null"))
			space_name.setText(list.get(position).getSpace_name());
		else
			space_name.setText("");
		
		// Show the space image enlarged in a dialog
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Hides the cart options panel in the main activity before the dialog opens.
				MainActivity.rl_cart_option.setVisibility(View.GONE);

				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.image);
				// A transparent window background leaves only the image layout visible.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				ImageView image=(ImageView)dialog.findViewById(R.id.image);
				imageLoader.DisplayImage(list.get(position).getSpace_image(),image);
				dialog.show();
				
			}
		});
		
		// Remove from Cart
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Rebuilds the item's entry in the stored cart format: id, name and image joined
				// by "~~" and closed by "##". For id 12, name Hall and image a.jpg it gives
				// "12~~Hall~~a.jpg##". The removal matches only if these three values equal what
				// was saved.
				String item = list.get(position).getSpace_id()+"~~"+list.get(position).getSpace_name()+"~~"+list.get(position).getSpace_image()+"##";
				// replace removes every occurrence of that entry, so an entry saved twice leaves
				// the cart entirely.
				String  cart_list=preferences.getCart("cart").replace(item,"");
				preferences.setCart("cart",cart_list);
				list.remove(position);
				
				if(MainActivity.spaceIdlist!=null)
				{
					for(int x=0;x<MainActivity.spaceIdlist.length;x++)
					{
						// Selection slots hold the same entry string, so only slots equal to it
						// are cleared and unmarked, and null slots are skipped.
						if(MainActivity.spaceIdlist[x]!=null&&MainActivity.spaceIdlist[x].equals(item)){
							MainActivity.selectlist[x]=false;
							MainActivity.spaceIdlist[x]=null;
						}
					}
				}  
				
				MainActivity.count=MainActivity.count-1;
				MainActivity.cart_count.setText(MainActivity.count+"");
				
				// Redraws the rows so that each listener is bound again with the positions that
				// shifted after the removal.
				ViewCart_Adapter.this.notifyDataSetChanged();
				System.out.println("Position :: "+ position+"  Item :: "+item +"  Deleted");
			}
		});

		return row;
	}
	
}
