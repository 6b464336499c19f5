/*
 * Fragment that shows a grid of eight menu entries and restyles views owned by the host activity.
 * When its view is created it slides the host's container in, finds the shared title, back, top
 * bar, bottom bars and divider views, and fills the grid. onResume applies the home styling to
 * those shared views. onDestroyView switches them back and picks a bottom bar according to
 * ConstantStrings.log_out. It reads MainActivity's static views, so those must already be set by
 * MainActivity.setId before this fragment resumes or handles a click.
 */
package brireria.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import brireria.adapter.MenuPage_Adapter;
import brireria.bean.MenuListItem;
import brireria.utils.ConstantStrings;
import brireria.utils.InternetConnection;
import brireria.utils.TabViewHelper;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

/**
 * Menu page : Main Page of application 
 * MenuList is displayed by Adapter.
 * Use of GridView
 * Use of slide-in animation	
 * 
 * @Usages: 
 * User see all the events he can go through.
 * Also can see all the options available.
 * If venues are in cart then can view them also.
 */
public class MenuPage extends Fragment implements AdapterView.OnItemClickListener{

	/**
	 * view is this fragment's inflated layout, while v is a view in the host layout that is shown
	 * only while this page is active.
	 */
	View view,v;
	MenuPage_Adapter adapter;
	GridView gridViewMenue;
	ZenritroPreferences preferences;
	TokenNotMatch tom;
	InternetConnection internetConnection;
	TextView title,back;
	LinearLayout ll_bottom,ll_bottom_sign_out;
	ArrayList<MenuListItem> list;
	RelativeLayout top;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		preferences = new ZenritroPreferences(getActivity());
		Animation slideIn= AnimationUtils.loadAnimation(getActivity(), R.anim.trans_right_in);
		// The animation runs on the host's container frame rather than on this fragment's view, so
		// the whole content area slides in each time the view is rebuilt.
		FrameLayout frameLayout= (FrameLayout) getActivity().findViewById(R.id.container);
		frameLayout.startAnimation(slideIn);
		view	=inflater.inflate(R.layout.menupage, container, false);
		list=new ArrayList<MenuListItem>();
		tom=new TokenNotMatch();
		internetConnection = new InternetConnection(getActivity());
		// setid must run first, because setValues attaches the adapter to the grid that setid
		// looks up.
		setid();
		setValues();
		return view;
	}
	/**
	 * Initialize all the component.
	 */
	private void setid() {
		
		gridViewMenue	=(GridView) view.findViewById(R.id.gridViewMenue);
		back			=(TextView)getActivity().findViewById(R.id.back);
		top				=(RelativeLayout)getActivity().findViewById(R.id.top);
		v				=getActivity().findViewById(R.id.v);
		gridViewMenue.setOnItemClickListener(this);
		back.setVisibility(View.GONE);
		title 			= (TextView)getActivity().findViewById(R.id.title);
		ll_bottom		=(LinearLayout)getActivity().findViewById(R.id.ll_bottom);
		ll_bottom_sign_out=(LinearLayout)getActivity().findViewById(R.id.ll_bottom_sign_out);
		// Html.fromHtml turns the two font tags into coloured spans, so the title shows two words
		// in two colours.
		String event		= "<font color='#e9292a'>Event </font>";
		String planner		= "<font color='#000000'>Planner</font>";
		title.setText(Html.fromHtml(event+planner));
		title.setTextSize(25);
	}

	/**
	 * set all the values to icons.
	 */
	private void setValues() {
		
		list.clear();
		String [] iconList={	getActivity().getString(R.string.fa_create_new),
								getActivity().getString(R.string.fa_map),
								getActivity().getString(R.string.fa_calendar),
								getActivity().getString(R.string.fa_bell),
								getActivity().getString(R.string.fa_gear),
								getActivity().getString(R.string.fa_cutlery),
								getActivity().getString(R.string.fa_users),
								getActivity().getString(R.string.fa_chat),
				
		};
		// The loop is bounded by the icon count and uses the same index in
		// ConstantStrings.MENU_LIST. That array must hold at least eight titles in matching order,
		// or this throws ArrayIndexOutOfBoundsException.
		for (int i=0;i<iconList.length;i++) {

			MenuListItem menuListItem=new MenuListItem();
			menuListItem.setTitle(ConstantStrings.MENU_LIST[i]);
			menuListItem.setIcon(iconList[i]);
			list.add(menuListItem);

		}

		adapter	 =	new MenuPage_Adapter(getActivity(),list);
		gridViewMenue.setAdapter(adapter);		
	}
	
	@Override
	public void onResume() {
		// The shared host views are styled again on every resume because onDestroyView restyles
		// them whenever this page leaves.
		String event		= "<font color='#e9292a'>Event </font>";
		String planner		= "<font color='#000000'>Planner</font>";
		title.setText(Html.fromHtml(event+planner));
		title.setTextSize(25);
		top.setBackgroundResource(R.color.title);
		ll_bottom.setVisibility(View.GONE);
		ll_bottom_sign_out.setVisibility(View.VISIBLE);
		v.setVisibility(View.VISIBLE);
		back.setTextAppearance(getActivity(),android.R.style.MediaButton_Next);
		// This only hides the cart when it is empty. It is never shown from here, because
		// MainActivity makes it visible when the saved cart has entries.
		if(MainActivity.count == 0){
			MainActivity.rl_cart.setVisibility(View.GONE);
		}
		if(MainActivity.cart!=null){
			MainActivity.cart.setTextColor(getActivity().getResources().getColor(R.color.new_all_button));
			MainActivity.cart_count.setTextColor(getActivity().getResources().getColor(R.color.action_bar_text_color));
			MainActivity.cart_count.setBackgroundResource(R.drawable.rounded_gp);
		}
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		// log_out is set by MainActivity's sign-out handlers. It is read once here and reset to
		// false, so the next normal departure shows the regular bottom bar instead of the sign-out
		// bar.
		if(ConstantStrings.log_out){
			ll_bottom.setVisibility(View.GONE);
			ll_bottom_sign_out.setVisibility(View.VISIBLE);
			ConstantStrings.log_out=false;
		}
		else{
			ll_bottom.setVisibility(View.VISIBLE);
			ll_bottom_sign_out.setVisibility(View.GONE);
		}
		top.setBackgroundResource(R.color.top_bottom);
		v.setVisibility(View.GONE);
		if(MainActivity.cart!=null){
			MainActivity.cart.setTextColor(getActivity().getResources().getColor(R.color.action_bar_text_color));
			MainActivity.cart_count.setTextColor(getActivity().getResources().getColor(R.color.all_button_color));
			MainActivity.cart_count.setBackgroundResource(R.drawable.round_white_bg);
		}
		super.onDestroyView();
	}

	/**
	 * on Item click listener
	 */
	@SuppressLint("CommitTransaction") @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The static field is null unless MainActivity.setId has already run, so a click in any
		// other host throws NullPointerException.
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		FragmentManager fragmentManager 	= getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The transaction is passed uncommitted together with the tapped grid position, where 0 is
		// the first icon. TabViewHelper.replaceFragment decides which fragment replaces this one
		// and commits the transaction.
		TabViewHelper.replaceFragment(fragmentTransaction,position);
	}
}
