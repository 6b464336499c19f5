/*
 * Shows a given list of proposal packages in a ListView through Shared_Proposals_Adapter. The list
 * arrives through the constructor. onCreateView slides the container in, builds the view once
 * through setid, and binds the adapter in setValues each time. The activity's back button pops the
 * back stack.
 */
package brireria.myevents;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;

import brireria.activity.MainActivity;
import brireria.adapter.Shared_Proposals_Adapter;
import brireria.bean.PackagesItem;

public class Shared_Proposals extends Fragment implements View.OnClickListener
{
	View view;
	Typeface font;
	TextView back,title;
	ListView shared_proposal_list;
	ArrayList<PackagesItem> list;
	Shared_Proposals_Adapter adapter;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	public Shared_Proposals()
	{
	}
	/**
	 * When the fragment is built through the empty constructor instead, list stays null and
	 * setValues binds no adapter.
	 */
	@SuppressLint("ValidFragment")
	public Shared_Proposals(ArrayList<PackagesItem> list)
	{
		this.list=list;
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Animation slide=AnimationUtils.loadAnimation(getActivity(),R.anim.trans_right_in);
		FrameLayout fl=(FrameLayout) getActivity().findViewById(R.id.container);
		fl.startAnimation(slide);
		// A kept view is reused, and only the activity's back button, which other fragments also
		// wire to themselves, is hooked back to this fragment. font comes from the earlier setid
		// call.
		if(view==null)
		{
			view = inflater.inflate(R.layout.shared_proposals, container, false);
			setid();
		}
		else
		{
			back=(TextView)getActivity().findViewById(R.id.back);
			back.setOnClickListener(this);
			back.setVisibility(View.VISIBLE);
			back.setTypeface(font);
		}

		MainActivity.myevent_flag=false;
		MainActivity.myevent.setTextSize(35);
		MainActivity.myevent.setText(getActivity().getString(R.string.fa_plus_circle));
		
		// A new adapter is made on every view creation, not only the first.
		setValues();
		
		// The reused view may still sit in its old container, and a view can have only one parent.
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		return view;
	}
	
	private void setid() 
	{
		back=(TextView)getActivity().findViewById(R.id.back);
		title=(TextView)getActivity().findViewById(R.id.title);
		shared_proposal_list=(ListView)view.findViewById(R.id.shared_proposal_list);
		
		back.setOnClickListener(this);
		
		font=Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
		
		back.setVisibility(View.VISIBLE);
	}
	private void setValues()
	{
		if(list!=null && list.size()!=0)
		{
			adapter=new Shared_Proposals_Adapter(getActivity(), list);
			shared_proposal_list.setAdapter(adapter);
			
		}
	}
	@Override
	public void onResume() 
	{
		back.setVisibility(View.VISIBLE);
		title.setText(getActivity().getString(R.string.shared_proposal));
		super.onResume();
	}
	@Override
	public void onClick(View v) 
	{
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		switch (v.getId()) 
		{
		case R.id.back:
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;

		default:
			break;
		}

	}
}
