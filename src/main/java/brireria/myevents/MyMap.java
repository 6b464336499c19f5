/*
 * Shows a map with a marker at the place found by geocoding a venue address. The address is kept
 * in the fragment arguments, and onCreateView places a SupportMapFragment in the map container.
 * onResume, once that child can give its map, starts LongitudeAsynTask. The task geocodes on a
 * worker thread, then adds the marker and zooms the map on the main thread.
 */
package brireria.myevents;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenritro.eventmanager.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

import brireria.activity.MainActivity;
import brireria.bean.Latlog;

@SuppressLint("NewApi")
public class MyMap extends Fragment {
	
	double lat,log;
	SupportMapFragment fragment;
	private GoogleMap googleMap;
	View view;
	String venue_add;

	public MyMap() {
	}
	/**
	 * Only this constructor supplies an address to geocode. It is kept in the arguments, which
	 * the system hands back when it re-creates the fragment through the no-argument constructor.
	 */
	@SuppressLint("ValidFragment")
	public MyMap(String venue_add) {
		Bundle args = new Bundle();
		args.putString("venue_add", venue_add);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no arguments, as after the no-argument constructor, venue_add stays null.
		if (getArguments() != null) venue_add = getArguments().getString("venue_add");
		view = inflater.inflate(R.layout.mymap, container, false);
		Animation slideIn = AnimationUtils.loadAnimation(
                getActivity(),
				R.anim.trans_right_in); 
		FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.container); 
		frameLayout.startAnimation(slideIn); 		 
		FragmentManager fm = getChildFragmentManager();
		MainActivity.myevent_flag =false;
		MainActivity.myevent.setText(getActivity().getString(R.string.fa_plus_circle));
		// After re-creation the child manager already holds the map fragment, so a new one is
		// added only when none is found; this keeps a second map out of the container.
		fragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, fragment).commit();
        }

		return view ;
	}

	private void initilizeMap() {
        // The null guard starts geocoding once for each map obtained. While getMap keeps returning
        // null, each resume tries again and starts another task.
        if (googleMap == null) {
            googleMap = fragment.getMap();
            new LongitudeAsynTask().execute(venue_add);
            // check if map is created successfully or not
            if (googleMap == null) {
                Toast.makeText(getActivity(), "Sorry! unable to create maps",Toast.LENGTH_SHORT).show();
            }
        }
    }
	public class LongitudeAsynTask extends AsyncTask<String,Void,Latlog>{

		ProgressDialog progressDialog;
	    JSONArray jsonArray; String jsonData;
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute(); progressDialog = new ProgressDialog(getActivity()); progressDialog.setIndeterminate(true);
	        // The dialog on screen is the one ProgressDialog.show returns, and its content is then
	        // replaced by progress_layout.
	        progressDialog.setCancelable(true);progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);progressDialog.setContentView(R.layout.progress_layout);
	    }
		@Override
	    protected Latlog doInBackground(String... address) {
	        return getLatLog(address[0]);
	    }
		@Override
	    protected void onPostExecute(Latlog latlog) {
	        super.onPostExecute(latlog);
	        if(latlog!=null){
	        	lat=latlog.getLat();
	        	log=latlog.getLog();
	        	LatLng latLng = new LatLng(lat, log); 
	        	try {
	        		// If googleMap is null these calls throw, and the catch only prints a line;
	        		// the dialog is still dismissed below.
	        		googleMap.addMarker(new MarkerOptions().position(latLng).title(venue_add));
	            	// Centres on the place at zoom 15 at once, then animates out to zoom 10 over
	            	// 2000 ms.
	            	googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
	         		googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
				} catch (Exception e) {
	                System.out.println("google map is unavailable");
				}
        		
            	     	}
	        if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The map fragment's view, and so its map, is made only after this fragment's view: here,
		// not in onCreateView, getMap has a map to give.
         try {
        	 initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Latlog getLatLog(String locationName){
		ArrayList<Address> addresses;
		Geocoder geocoder= new Geocoder(getActivity());
		Latlog latlog = null;
		try {
			// Asks for up to 50 matches, and each match overwrites latlog, so the last one is
			// used. No match or an IOException leaves null, and onPostExecute then adds no marker.
			addresses = (ArrayList<Address>) geocoder.getFromLocationName(locationName, 50);
			for(Address address:addresses){
				latlog= new Latlog();
				latlog.setLat(address.getLatitude());
				latlog.setLog(address.getLongitude());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return latlog;
	} 

}
