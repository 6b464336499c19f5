/*
 * Supplies one venue detail page per item for a view pager, building each page fragment on demand
 * from the item's ids, its name and the first contact phone. The state-keeping base class may
 * destroy pages that are off screen and rebuild them here.
 */
package brireria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import brireria.bean.ViewDetailItem;
import brireria.myevents.VenueDetail;

public class VenueDetailPage_Adapter extends FragmentStatePagerAdapter{

	ArrayList<ViewDetailItem> list;
	int position;

	public VenueDetailPage_Adapter(FragmentManager fm,ArrayList<ViewDetailItem> list,int position) {
		super(fm);
		this.list = list;
		this.position = position;
	}

	@Override
	public Fragment getItem(int pos) 
	{
		// Each item needs at least one contact entry, because get(0) on an empty contact list
		// throws.
		return VenueDetail.newInstance(this.list.get(pos).getSpace_id(),this.list.get(pos).getContact_info().get(0).getSpace_contact_phone1(),this.list.get(pos).getVenue_id(),this.list.get(pos).getFullspacename(),this.list.get(pos).getId());
	}

	@Override
	public int getCount() 
	{
		return this.list.size();
	}


}
