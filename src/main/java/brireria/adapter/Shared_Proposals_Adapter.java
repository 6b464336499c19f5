/*
 * Lists shared proposal packages, showing each one's title, its final price after an icon glyph,
 * and its remarks. Tapping a row's files text opens a Package_Attached_files fragment with that
 * package's file list, or shows a toast when the package has no files.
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
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import brireria.bean.PackagesItem;
import brireria.myevents.Package_Attached_files;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

public class Shared_Proposals_Adapter extends BaseAdapter {

	/**
	 * Cast to FragmentActivity when files is tapped, so it must be an Activity of that type.
	 */
	Context context;
	ArrayList<PackagesItem> list;
	InternetConnection internetConnection;
	ZenritroPreferences preferences;

	TextView package_title,package_price,package_comment,files;

	
	/**
	 * The list is kept by reference, and there is no updatelist, so content changes only through
	 * that list object.
	 */
	public Shared_Proposals_Adapter(Context context, ArrayList<PackagesItem> list) {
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
		// Inflates only when no recycled row is given; a reused row keeps its texts wherever a
		// check below writes nothing.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.shared_proposals_row_item, parent, false);
		}
		
		// The font is read from assets on every bind and set on the price and files texts so their
		// glyphs draw as icons.
		Typeface font= Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");

		package_title = (TextView) row.findViewById(R.id.package_title);
		package_price = (TextView) row.findViewById(R.id.package_price);
		package_comment = (TextView) row.findViewById(R.id.package_comment);
		files = (TextView) row.findViewById(R.id.files);

		package_price.setTypeface(font);
		files.setTypeface(font);

		// Only a value other than the literal text "null" is written; otherwise the TextView keeps
		// its current text, from the layout or from the package this recycled row showed before.
		// An empty string is written as is, and with no try block a null value throws out of
		// getView.
		if(!list.get(position).getPackage_title().equals("null"))
		{
			package_title.setText(list.get(position).getPackage_title());
		}

		if(!list.get(position).getPackage_shared_final_price().equals("null"))
		{
			String price = context.getString(R.string.fa_leads);
			// A final price of 1200 gives the fa_leads glyph, a space, then "1200".
			price = price + " " + list.get(position).getPackage_shared_final_price();
		 package_price.setText(price);
		}

		if(!list.get(position).getPackage_shared_remarks().equals("null"))
		 package_comment.setText(list.get(position).getPackage_shared_remarks());

		files.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// Checked at tap time; a null list and an empty list both take the toast branch.
				if(list.get(position).getFiles() !=null&&list.get(position).getFiles().size()!=0) {

					FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					Package_Attached_files package_Attached_files = new Package_Attached_files(list.get(position).getFiles());
					fragmentTransaction.replace(R.id.container, package_Attached_files);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
				else
				{
					Toast.makeText(context, "No Attached file found", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return row;
	}

}
