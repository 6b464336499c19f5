// Stand-in for Google Play Services maps (com.google.android.gms.maps.SupportMapFragment): a support
// fragment that shows a plain placeholder in place of map tiles, with its map's markers as text, and
// holds its GoogleMap, which getMap gives, as Play Services does, only once the fragment's view is made.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView placeholder = new TextView(getActivity());
		placeholder.setGravity(Gravity.CENTER);
		map.placeholder = placeholder;
		map.show();
		return placeholder;
	}

	public GoogleMap getMap() {
		return getView() == null ? null : map;
	}
}
