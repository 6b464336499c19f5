/*
 * Shows one venue's details. On first creation it binds the layout's widgets, then posts the
 * stored token and the venue's space id to the venue-detail endpoint from a background task. The
 * returned entry fills the text fields and header image. The parsed VenueDetailItem stays in the
 * shared item field, which the click handler reads later to open the full-size image or the map,
 * so those two actions do nothing until a load succeeds. Call and message buttons hand the contact
 * number to the phone or SMS app and, when online, notify a counting service tagged with id.
 */
package brireria.myevents;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.bean.VenueDetailItem;
import brireria.lazyloading.ImageLoader;
import brireria.messages.ViewMessage;
import brireria.services.LeadDetailCountService;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

public class VenueDetail extends Fragment implements View.OnClickListener {

	View view;
	TextView title;
	Typeface font;

	TextView back, call, chat, send_message, name_id, price_id, capacity_id,
			address_id, map_id, city_id, locality_id;
	InternetConnection internetConnection;
	TokenNotMatch tom;
	/**
	 * Set only by the constructor: space_id goes with the detail request, contact_phone feeds call
	 * and SMS, venue_id opens the chat, venue_name becomes the title and id tags the count-service
	 * intents.
	 */
	String space_id, contact_phone, venue_id, venue_name, id;
	ImageLoader imageLoader;
	ProgressBar prog;
	ZenritroPreferences preferences;
	ImageView image;
	/**
	 * Last parsed venue, written by jsonParse and read by onPostExecute and onClick. It stays null
	 * until a response with success true and at least one data entry arrives.
	 */
	VenueDetailItem item = null;
	/**
	 * Leaves every constructor-supplied field null.
	 */
	public VenueDetail() {

	}
	@SuppressLint("ValidFragment")
	public VenueDetail(String space_id, String contact_phone, String venue_id,
			String venue_name, String id) {
		this.space_id = space_id;
		this.contact_phone = contact_phone;
		this.venue_id = venue_id;
		this.venue_name = venue_name;
		this.id = id;
	}

	/**
	 * Forwards to the five-argument constructor, so the argument order must match it.
	 */
	public static VenueDetail newInstance(String space_id, String contact_phone,
			String venue_id, String venue_name,String id) {
		return new VenueDetail(space_id, contact_phone, venue_id, venue_name,id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		preferences = new ZenritroPreferences(getActivity());
		// The inflated view is cached in the field, so coming back from the back stack reuses it
		// without rebinding widgets or fetching again. Only the first creation sends the request.
		if (view == null) {
			view = inflater.inflate(R.layout.venue_detail, container, false);
			tom = new TokenNotMatch();
			imageLoader = new ImageLoader(getActivity());

			internetConnection = new InternetConnection(getActivity());
			setid();
			// The request is sent only when a network is available; otherwise a toast appears and
			// the fields keep their layout defaults.
			if (internetConnection.isNetworkAvailable()) {
				new VenueDetailAsyncTask().execute(ConstantStrings.VIEW_VENUE_DEATIL);
			} else {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}
		}
		// These shared MainActivity widgets are reset on every creation, including when the cached
		// view is reused.
		MainActivity.myevent_flag = false;
		MainActivity.myevent.setTextSize(35);
		MainActivity.myevent
				.setText(getActivity().getString(R.string.fa_plus_circle));
		// A cached view may still be attached to its former container, and a view can have only
		// one parent, so it is detached before being returned.
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		return view;
	}

	/**
	 * Must run after view is inflated, because every lookup is done on it. It registers this
	 * fragment as click listener for six widgets and applies the icon font so their text renders
	 * as glyphs.
	 */
	private void setid() {
	
		back = (TextView) view.findViewById(R.id.back);
		title = (TextView) view.findViewById(R.id.title);
		image = (ImageView) view.findViewById(R.id.image);
		name_id = (TextView) view.findViewById(R.id.name_id);
		city_id = (TextView) view.findViewById(R.id.city_id);
		locality_id = (TextView) view.findViewById(R.id.locality_id);
		price_id = (TextView) view.findViewById(R.id.price_id);
		capacity_id = (TextView) view.findViewById(R.id.capacity_id);
		address_id = (TextView) view.findViewById(R.id.address_id);
		map_id = (TextView) view.findViewById(R.id.map_id);
		prog = (ProgressBar) view.findViewById(R.id.prog);
		call = (TextView) view.findViewById(R.id.call);
		chat = (TextView) view.findViewById(R.id.chat);
		send_message = (TextView) view.findViewById(R.id.send_message);
		back.setOnClickListener(this);
		image.setOnClickListener(this);
		font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/fontawesome-webfont.ttf");
		map_id.setTypeface(font);
		call.setTypeface(font);
		chat.setTypeface(font);
		send_message.setTypeface(font);
		back.setTypeface(font);

		map_id.setOnClickListener(this);
		call.setOnClickListener(this);
		chat.setOnClickListener(this);
		send_message.setOnClickListener(this);
		title.setText(venue_name);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Works on the fragment's state: it reads internetConnection, preferences, space_id and
	 * imageLoader, and writes the outer item field through jsonParse.
	 */
	public class VenueDetailAsyncTask extends
			AsyncTask<String, Void, VenueDetailItem> {

		ProgressDialog mprogressDialog;
		JSONObject jo;
		/**
		 * Stays empty unless the server reports a failure that is not a token mismatch.
		 * onPostExecute shows it only when no item was returned.
		 */
		String error = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprogressDialog = new ProgressDialog(getActivity());
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.setMessage(getActivity().getString(R.string.loading));
			mprogressDialog.show();

		}

		@Override
		protected VenueDetailItem doInBackground(
				String... params) {
			String jsonString = "";
			try {
				// If the network is gone by now, jsonString stays empty and jsonParse returns null
				// without touching item.
				if (internetConnection.isNetworkAvailable()) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					nameValuePairs.add(new BasicNameValuePair("token", preferences
							.gettoken("token")));
					nameValuePairs.add(new BasicNameValuePair("space_id",
							space_id));
					// Any exception from the request is printed and swallowed, so parsing still
					// runs, on the empty string.
					jsonString = new GetJsonData().getPostData(params[0],
							"POST", nameValuePairs);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonParse(jsonString);
		}

		@Override
		protected void onPostExecute(
				VenueDetailItem result) {
			super.onPostExecute(result);
			if (mprogressDialog != null && mprogressDialog.isShowing())
				mprogressDialog.cancel();
			try {
				// Connectivity is checked again here; if it dropped during the request, the
				// connectivity toast is shown even when a result was parsed.
				if (internetConnection.isNetworkAvailable()) {
					if (result != null)
					{
						setValues(result);
						// The progress bar is hidden only when an image URL was built. It stays
						// visible when image_name was empty or the text null. The outer item here
						// is the same object as result.
						if(!item.getImage_name().equals("")) prog.setVisibility(View.GONE);

					}
					else if (!error.equals("")) {
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Returns item only once the success flag has read true. On false it either opens the
		 * login page for a token mismatch or stores the server's error text, then returns null. A
		 * JSONException after success was read still returns whatever item was last assigned,
		 * which may be only partly filled.
		 */
		public VenueDetailItem jsonParse(String json) {
			
			boolean result = false;
			try {
				if (json != null && !json.equals("")) {
					JSONObject jo1 = new JSONObject(json);

					if (jo1.getBoolean("success")) {
						result = jo1.getBoolean("success");
						JSONArray ja1 = jo1.getJSONArray("data");
						
						if(ja1.length() != 0) {
							// Each entry overwrites item, so with several entries only the last
							// survives, while image loading starts for every entry that has an
							// image.
							for (int i = 0; i < ja1.length(); i++) {
								item = new VenueDetailItem();
								JSONObject jo3 = ja1.getJSONObject(i).getJSONObject("venues_info");
								item.setCity_name(jo3.getString("city_name"));
								item.setFullspacename(jo3.getString("fullspacename"));
								item.setImage_name(jo3.getString("image_name"));
								item.setLocality_name(jo3.getString("locality_name"));								
								item.setSpace_address(jo3.getString("space_address"));
								item.setSpace_capacity(jo3.getString("space_capacity"));
								item.setSpace_id(jo3.getString("space_id"));
								item.setSpace_min_price(jo3.getString("space_min_price"));
								item.setVenue_id(jo3.getString("venue_id"));
								// The server may send an empty string or the text null for a
								// missing image. Both become an empty image_name, which
								// onPostExecute and onClick treat as no image.
								if(!jo3.getString("image_name").equals("") && !jo3.getString("image_name").equals("null"))
								{
									// drop the file extension and build the resized image url
									String str_image = jo3.getString("image_name");str_image = str_image.substring(0,str_image.length()-4);
									// Example: space_id 12 and image_name hall.jpg give hall, then
									// the fixed prefix plus space_12/hall_595x400.png. The cut
									// removes exactly four characters, so it expects a dot plus a
									// three-letter extension.
									String imageUrl = "https://media.example/uploads/space_"+item.getSpace_id()+"/"+str_image+"_595x400.png";
									item.setImage_name(imageUrl);
									// The header image starts loading as soon as its URL is built,
									// before setValues fills the text fields.
									imageLoader.DisplayImage(imageUrl,image);
								}else
									item.setImage_name("");
						}
					}
					} else {

						// A token mismatch sends the user to the login page and leaves error
						// empty, so no toast follows.
						if (tom.isTokenNotMatch(jo1
								.getString(ConstantStrings.ERRORS),getActivity())) {
							tom.startLoginPage(getActivity());
						} else {
							error = jo1.getString(ConstantStrings.ERRORS);
						}

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result ? item:null;
		}
	}

	/**
	 * Each field is set only when its value is neither empty nor the literal text null, so missing
	 * values keep the layout's text.
	 */
	private void setValues(VenueDetailItem item) {
		if(!item.getFullspacename().equals("") && !item.getFullspacename().equals("null"))name_id.setText(item.getFullspacename());
		if(!item.getCity_name().equals("") && !item.getCity_name().equals("null"))city_id.setText(item.getCity_name());
		if(!item.getLocality_name().equals("") && !item.getLocality_name().equals("null"))locality_id.setText(item.getLocality_name());
		if(!item.getSpace_min_price().equals("") && !item.getSpace_min_price().equals("null")) {

			Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
			// Example: a min price of 500 gives the icon glyph, a space, then 500 Per Person. The
			// icon font is applied because the text starts with a font glyph.
			String price = getActivity().getString(R.string.fa_leads)+" "+item.getSpace_min_price()+" Per Person";
			price_id.setText(price);
			price_id.setTypeface(font);
		}
		// Example: a capacity of 200 shows as 200 Persons.
		if(!item.getSpace_capacity().equals("") && !item.getSpace_capacity().equals("null"))capacity_id.setText(item.getSpace_capacity()+" Persons");
		if(!item.getSpace_address().equals("") && !item.getSpace_address().equals("null"))address_id.setText(item.getSpace_address());
	}

	@Override
	public void onClick(View v) {
		// Every click first hides the activity's shared cart option bar, even clicks that then do
		// nothing.
		MainActivity.rl_cart_option.setVisibility(View.GONE);
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		// The transaction is begun for every click but committed only by the chat and map
		// branches.
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment f;
		switch (v.getId()) {
		case R.id.image:
			// Opens a borderless dialog with a transparent background that shows the full image
			// from the stored URL. It is ignored until a load produced an image.
			if (item != null && !item.getImage_name().equals("") && !item.getImage_name().equals("null")) {
				
				Dialog mDialog = new Dialog(getActivity());
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.setContentView(R.layout.image);
				mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				ImageView image = (ImageView)mDialog.findViewById(R.id.image);
				imageLoader.DisplayImage(item.getImage_name(),image);
				mDialog.show();
			}
			break;
		case R.id.back:
			// Pops synchronously, returning to the fragment that was shown before this one.
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;

		case R.id.chat:
			// Added to the back stack, so pressing back returns here, where the cached view is
			// reused.
			f = new ViewMessage(venue_id);
			fragmentTransaction.replace(R.id.container, f);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;

		case R.id.call:
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			// ACTION_CALL places the call directly rather than opening the dialer, and +91 is put
			// in front of the stored number.
			callIntent.setData(Uri.parse("tel:+91" + contact_phone));
			getActivity().startActivity(callIntent);
			// The count service is notified only when online, after the call intent has already
			// started. The user_call_venue extra set to 1 tells it which action happened.
			if (internetConnection.isNetworkAvailable()) {

				Intent serviceIntent = new Intent(getActivity(),
						LeadDetailCountService.class);
				serviceIntent.putExtra("id", id);
				serviceIntent.putExtra("user_call_venue", 1);
				getActivity().startService(serviceIntent);
			}
			break;
		case R.id.send_message:
			// The messaging app gets the number as stored, without the prefix used for calls. The
			// user_msg_venue extra below marks this action for the count service.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
					"sms:" + contact_phone));
			getActivity().startActivity(intent);
			if (internetConnection.isNetworkAvailable()) {

				Intent serviceIntent = new Intent(getActivity(),
						LeadDetailCountService.class);
				serviceIntent.putExtra("id", id);
				serviceIntent.putExtra("user_msg_venue", 1);
				getActivity().startService(serviceIntent);
			}
			break;
		case R.id.map_id:
			// The map needs the parsed address, so before a successful load, or when there is no
			// address, this click does nothing.
			if (item != null && !item.getSpace_address().equals("") && !item.getSpace_address().equals("null")) {

				f = new MyMap(item.getSpace_address());
				fragmentTransaction.replace(R.id.container, f);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
			break;

		default:
			break;
		}

	}

}
