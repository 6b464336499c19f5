/*
 * Builds the rows of the menu list. Each row shows a title and an icon string, and the icon is
 * drawn in the Font Awesome typeface from the app's assets so its characters render as glyphs.
 */
package brireria.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import brireria.bean.MenuListItem;

public class MenuPage_Adapter extends BaseAdapter{

	Context context;
	ArrayList<MenuListItem> list;
	TextView menu_title, image;
	
	public MenuPage_Adapter(Context context, ArrayList<MenuListItem> list) {
		this.context = context;
		this.list = list;
	}
	
	public MenuPage_Adapter (){}
	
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
	public View getView(int position, View convertView, ViewGroup parent) {
	    final LayoutInflater inflater = LayoutInflater.from(context);
	    View row;
	    // The font is loaded from assets again on each getView call, before the row is chosen.
	    Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
	    if (convertView == null) 
	        row = inflater.inflate(R.layout.menupage_row_item, parent, false);
	     else 
	        row = convertView;
	    
	    menu_title = (TextView) row.findViewById(R.id.menu_title);
	    image=(TextView) row.findViewById(R.id.image);
	    menu_title.setText(list.get(position).getTitle());
	    
	    // The icon is stored as text, and the typeface set next is what makes it show as a glyph.
	    image.setText(list.get(position).getIcon());
	    image.setTypeface(font);
	  
	    return row;
	}
}
