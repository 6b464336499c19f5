/*
 * Lists a package's attached files by name, each with a download icon drawn in the icon font.
 * Tapping the icon replaces the container with a ViewAttachedFile fragment given that file's URL
 * and adds the change to the back stack, so Back returns here.
 */
package brireria.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import brireria.bean.Files_Item;
import brireria.myevents.ViewAttachedFile;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

public class Package_Attached_Files_Adapter extends BaseAdapter {

	/**
	 * Cast to FragmentActivity when download is tapped, so it must be an Activity of that type.
	 */
	Context context;
	ArrayList<Files_Item> list;
	InternetConnection internetConnection;
	ZenritroPreferences preferences;

	TextView file_name,download;

	
	/**
	 * The list is kept by reference; this adapter has no updatelist, so its content changes only
	 * through that same list object.
	 */
	public Package_Attached_Files_Adapter(Context context, ArrayList<Files_Item> list) {
		super();
		this.context = context;
		this.list = list;
		internetConnection = new InternetConnection(context);
		preferences = new ZenritroPreferences(context);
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
		// Inflates only when no recycled row is given; both branches of the name check write the
		// text, so a reused row does not keep an old name.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.package_attached_files_row_item, parent, false);
		}
		
		// The font is read from assets on every bind.
		Typeface font= Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
		file_name = (TextView) row.findViewById(R.id.file_name);
		download = (TextView) row.findViewById(R.id.download);

		download.setTypeface(font);

		// The literal text "null" shows as no name, and an empty name is shown as empty. There is
		// no try block here, so a null name throws out of getView.
		if(!list.get(position).getFile_name().equals("null"))
		{
		 file_name.setText(list.get(position).getFile_name());
		}
		else
		{
		 file_name.setText("");
		}

		// The listener captures the position, not the item, and reads the list when tapped, so it
		// opens whatever file is at that index at tap time.
		download.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				ViewAttachedFile viewAttachedFile = new ViewAttachedFile(list.get(position).getUrl());
				fragmentTransaction.replace(R.id.container, viewAttachedFile);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});
		return row;
	}

}
