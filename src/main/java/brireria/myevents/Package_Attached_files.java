/*
 * Shows a list of attached files passed in through the constructor, with the activity's back
 * control returning to the previous screen. onCreateView inflates the view and wires it once
 * through setid, then reuses it on later visits. setValues binds a new adapter on every call. With
 * a null or empty list, the list view gets no adapter.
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
import brireria.adapter.Package_Attached_Files_Adapter;
import brireria.bean.Files_Item;

public class Package_Attached_files extends Fragment implements View.OnClickListener {
	TextView back, title;
	ArrayList<Files_Item> list;
	View view;
	Typeface font;
	ListView package_list;
	Package_Attached_Files_Adapter adapter;

	public Package_Attached_files() {

	}

	@SuppressLint("ValidFragment")
	public Package_Attached_files(ArrayList<Files_Item> list) {
		// The list is kept only in a field, not in the arguments, so a fragment rebuilt through
		// the no-argument constructor has a null list and shows nothing.
		this.list = list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Animation slideIn = AnimationUtils.loadAnimation(
                getActivity(),
				R.anim.trans_right_in);
		FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.container);
		frameLayout.startAnimation(slideIn);
		if (view == null) {
			view = inflater.inflate(R.layout.package_attached_files, container,
					false);
			setid();
		} else {
			// A reused view skips setid, but back belongs to the activity and is rebound here.
			// font was set when setid ran on the first pass.
			back = (TextView) getActivity().findViewById(R.id.back);
			back.setOnClickListener(this);
			back.setVisibility(View.VISIBLE);
			back.setTypeface(font);
		}

		MainActivity.myevent_flag = false;
		MainActivity.myevent.setTextSize(35);
		MainActivity.myevent.setText(getActivity().getString(R.string.fa_plus_circle));

		setValues();

		// A reused view may still have its former parent, and Android will not attach a view that
		// already has one.
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		return view;
	}

	private void setid() {
		// Initial
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		package_list = (ListView) view.findViewById(R.id.package_list);
		back.setOnClickListener(this);
		font = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
		back.setVisibility(View.VISIBLE);
	}

	private void setValues() {
		if (list != null && list.size() != 0) {
			adapter = new Package_Attached_Files_Adapter(getActivity(), list);
			package_list.setAdapter(adapter);
		}

	}

	@Override
	public void onResume() {
		back.setVisibility(View.VISIBLE);
		title.setText(getActivity().getString(R.string.shared_proposal));
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.back:
			// Pops the back stack at once, so the previous fragment is restored before this
			// handler returns.
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;

		default:
			break;
		}
	}
}
