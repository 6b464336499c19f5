/*
 * Lets the signed-in user edit their profile: the fields are filled from ZenritroPreferences, and
 * Update sends them to the server. onCreateView creates the helpers and calls setId, which wires
 * the listeners, builds the city spinner through setCity and fills in the fields and photo. On
 * Update, executeImagePost encodes the displayed image to base64, the required fields are checked,
 * and UpdateMyProfileAsyncTask posts everything; its jsonParse turns the reply into a message or
 * an error, and onPostExecute stores the edits locally and shows a dialog. City names come from
 * the shared ConstantStrings.allCities list; touching the spinner may start GetAllCitiesService,
 * and a local broadcast carrying "city" rebuilds the spinner.
 */
package brireria.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritro.eventmanager.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import brireria.activity.MainActivity;
import brireria.lazyloading.ImageLoader;
import brireria.services.GetAllCitiesService;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.ZenritroPreferences;

/**
 * Profile editing screen: name, phone, city and photo can be changed, and email is shown but
 * disabled. A successful update to EDIT_PROFILE writes the values back to ZenritroPreferences.
 */
public class UpdateMyProfile extends Fragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener {
	/**
	 * Request code sent with the image chooser; onActivityResult handles only results that carry
	 * it.
	 */
	private static final int SELECT_PICTURE = 1;
	TextView back, title, update, cancel, edit_image, city_spinner_plus;
	View view;
	EditText fname_id, lname_id, s_email_id, phone_id;
	Spinner city_spinner;
	ImageView image;
	Typeface font;
	/**
	 * An empty string means no city is chosen; setCity and onItemSelected set it, and the request
	 * sends it as user_city.
	 */
	String city_id = "";
	/**
	 * Filled by executeImagePost just before each update request and sent as the image parameter.
	 */
	String imagebase64;
	/**
	 * Holds either the last picked image scaled to 300x200 or the bitmap read back from the
	 * ImageView.
	 */
	Bitmap imagebitmap = null;
	/**
	 * Set only on the pre-KitKat branch of onActivityResult.
	 */
	String selectedImagePath = null;
	ProgressBar prog;
	ZenritroPreferences preferences;
	InternetConnection internetConnection;
	/**
	 * Index 0 holds the placeholder and index i+1 holds the name of allCities entry i, so a length
	 * of 1 means the list was empty when the array was built.
	 */
	String[] cityArray;
	ImageLoader imageLoader;
	RelativeLayout rl_bottom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.update_my_profile, container, false);
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.trans_right_in);
		FrameLayout frameLayout1 = (FrameLayout) getActivity().findViewById(R.id.container);
		frameLayout1.startAnimation(slideIn);
		preferences = new ZenritroPreferences(getActivity());
		internetConnection = new InternetConnection(getActivity());
		imageLoader=new ImageLoader(getActivity());
		font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/fontawesome-webfont.ttf");
		// setId needs view, preferences and imageLoader, so it must run after they are assigned
		// above.
		setId();
		MainActivity.myevent_flag = true;
		MainActivity.myevent.setTextSize(27);
		MainActivity.myevent.setText(getActivity().getString(R.string.fa_calendar));
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setId() {
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		// The bottom bar belongs to the activity: onResume hides it and onDestroyView shows it
		// again, so it stays hidden only while this screen is up.
		rl_bottom = (RelativeLayout) getActivity().findViewById(R.id.rl_bottom);
		fname_id = (EditText) view.findViewById(R.id.fname_id);
		lname_id = (EditText) view.findViewById(R.id.lname_id);
		s_email_id = (EditText) view.findViewById(R.id.s_email_id);
		phone_id = (EditText) view.findViewById(R.id.phone_id);
		city_spinner = (Spinner) view.findViewById(R.id.city_spinner);
		image = (ImageView) view.findViewById(R.id.image);
		prog = (ProgressBar) view.findViewById(R.id.prog);
		update = (TextView) view.findViewById(R.id.update);
		cancel = (TextView) view.findViewById(R.id.cancel);
		edit_image = (TextView) view.findViewById(R.id.edit_image);
		city_spinner_plus = (TextView) view
				.findViewById(R.id.city_spinner_plus);
		city_spinner.setOnItemSelectedListener(this);
		// The touch listener lets onTouch fetch or rebuild the city list before the dropdown
		// opens.
		city_spinner.setOnTouchListener(this);
		update.setOnClickListener(this);
		cancel.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		back.setTypeface(font);
		edit_image.setTypeface(font);
		city_spinner_plus.setTypeface(font);
		back.setOnClickListener(this);
		edit_image.setOnClickListener(this);
		city_spinner_plus.setOnClickListener(this);
		// setCity runs before the fields are filled, and it also sets city_id when a saved city
		// matches.
		setCity();
		fname_id.setSelected(true);
		lname_id.setSelected(true);
		// Email is shown for display only and is never sent in the update request.
		s_email_id.setEnabled(false);
		phone_id.setSelected(true);
		// Fields are filled only when a token is stored, and each stored value is used only when
		// it is neither empty nor the literal text "null".
		if (!preferences.gettoken("token").equals("")) {
			if (!preferences.getfname("user_fname").equals("")
					&& !preferences.getfname("user_fname").equals("null")) {
				fname_id.setText(preferences.getfname("user_fname"));
			}
			if (!preferences.getlname("user_lname").equals("")
					&& !preferences.getlname("user_lname").equals("null")) {
				lname_id.setText(preferences.getlname("user_lname"));
			}
			if (!preferences.getphone("user_phone1").equals("")
					&& !preferences.getphone("user_phone1").equals("null")) {
				phone_id.setText(preferences.getphone("user_phone1"));
			}

			if (!preferences.getemail("user_email").equals("")
					&& !preferences.getemail("user_email").equals("null")) {
				s_email_id.setText(preferences.getemail("user_email"));
			}
			String imageurl = preferences.getphoto("user_photo");
			if (!imageurl.equals("") && !imageurl.equals("null")) {
				// Stored photo URLs use the 100x100 name built in jsonParse; changing the suffix,
				// so that name_100x100.png becomes name_300x200.png, requests the 300x200 variant,
				// which matches the size picked images are scaled to.
				imageurl = imageurl.replace("_100x100", "_300x200");
				imageLoader.DisplayImage(imageurl, image);
			} else {
				prog.setVisibility(View.GONE);
				image.setImageResource(R.drawable.img_not_available);
			}
		}

	}

	private void setCity() {
		// With 3 cities the array has length 4: the placeholder at 0 and the names at 1 to 3; with
		// no cities it holds only the placeholder.
		cityArray = new String[ConstantStrings.allCities.size() + 1];
		cityArray[0] = "Select City *";
		for (int i = 0; i < ConstantStrings.allCities.size(); i++) {
			cityArray[i + 1] = ConstantStrings.allCities.get(i).getCity_name();
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_dropdown_item,
				cityArray);
		city_spinner.setAdapter(dataAdapter);
		String id = preferences.getSaveData("city");
		if (ConstantStrings.allCities.size() != 0 && !id.equals("")) {
			// The loop does not stop at the first hit, so if an id repeats, the last match decides
			// the selection.
			for (int i = 0; i < ConstantStrings.allCities.size(); i++) {
				if (id.equals(ConstantStrings.allCities.get(i).getCity_id())) {
					// Position i+1 skips the placeholder, and city_id is set here directly as
					// well.
					city_spinner.setSelection(i + 1);
					city_id = ConstantStrings.allCities.get(i).getCity_id();
				}
			}
		}
	}

	@Override
	public void onResume() {
		rl_bottom.setVisibility(View.GONE);
		title.setText("Update Profile");
		// Listens on the app's local broadcasts for action "local"; the matching unregister call
		// is in onDestroy.
		IntentFilter iff = new IntentFilter("local");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				broadcastReceiver, iff);
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		rl_bottom.setVisibility(View.VISIBLE);
		super.onDestroyView();
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			// Only broadcasts whose extras contain a "city" key rebuild the spinner from the
			// current allCities.
			if (b != null && b.containsKey("city")) {
				setCity();
			}

		}
	};

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * params[0] is the endpoint URL; the result is the server's data text on success, or an empty
	 * string on any failure.
	 */
	public class UpdateMyProfileAsyncTask extends
			AsyncTask<String, Void, String> {
		ProgressDialog mprogressDialog;
		JSONObject jo;
		/**
		 * error holds the server's "errors" text when success is false; userImageUrl stays empty
		 * unless the reply names an image.
		 */
		String error = "";
		String userImageUrl = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built on the UI thread before the background work starts and is
			// cancelled first thing in onPostExecute.
			mprogressDialog = new ProgressDialog(getActivity());
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.setMessage(getActivity().getString(
					R.string.loading));
			mprogressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String json = "";
			try {
				// When offline, json stays empty, so jsonParse returns "" and onPostExecute shows
				// the internet-connection message.
				if (internetConnection.isNetworkAvailable()) {
					// The 2 is only an initial capacity; the list grows to six pairs.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					nameValuePairs.add(new BasicNameValuePair("token", preferences
							.gettoken("token")));
					nameValuePairs.add(new BasicNameValuePair("user_fname",
							fname_id.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("user_lname",
							lname_id.getText().toString()));
					nameValuePairs
							.add(new BasicNameValuePair("user_phone1", phone_id
									.getText().toString()));
					nameValuePairs
							.add(new BasicNameValuePair("image", imagebase64));
					nameValuePairs
							.add(new BasicNameValuePair("user_city", city_id));
					GetJsonData jsonMethod = new GetJsonData();
					json = jsonMethod.getPostData(params[0], "POST",
							nameValuePairs);
				}

			}

			catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception above leaves json as "", which parses to an empty result.
			return jsonParse(json);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mprogressDialog != null && mprogressDialog.isShowing())
				mprogressDialog.cancel();
			// The user may have left this screen while the reply was on its way: a failed reply
			// then shows nothing, and an accepted one is still saved below.
			if (getActivity() == null && result.equals("")) return;
			// A non-empty result means success, and only then are the edited values saved locally,
			// even when the network dropped after the reply came.
			if (!result.equals("") || internetConnection.isNetworkAvailable()) {
				if (!result.equals("")) {
					preferences.setfname("user_fname", fname_id.getText().toString());
					preferences.setlname("user_lname", lname_id.getText().toString());
					preferences.setphone("user_phone1", phone_id.getText().toString());
					// When the reply named no image, userImageUrl is "", so the stored photo is
					// cleared and setId later shows the placeholder.
					preferences.setphoto("user_photo", userImageUrl);
					preferences.setSaveData("city",
							city_id);
					// The cache is cleared before the dialog, so the next image load fetches the
					// new photo again.
					clearCache();
					// If the user has left the screen, the values stay saved but no dialog is
					// shown.
					if (getActivity() == null) return;
					successPopup(result);

				} else if (!error.equals("")) {
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						getActivity(),
						getActivity().getString(R.string.internet_connection),
						Toast.LENGTH_SHORT).show();
			}
		}

		public String jsonParse(String json) {
			String result = "";
			// Expected reply keys: success, plus data and Image on success, or errors on failure;
			// if data is read but Image is missing, the JSONException comes after result is set,
			// so the update still counts as a success.
			if (json != null) {
				try {
					if (!json.equals("")) {
						JSONObject jo = new JSONObject(json);
						if (jo.getBoolean("success")) {

							result = jo.getString("data");

							if (!jo.getString("Image").equals("")
									&& !jo.getString("Image").equals("null")) {
								// The returned image name is used both as the folder and as the
								// file name, with the _100x100 suffix that setId later rewrites.
								userImageUrl = "https://images.example/event-images/profile_pic/"
										+ jo.getString("Image") + "/"
										+ jo.getString("Image") + "_100x100"
										+ ".png";
							}
						} else {

							if (error != null) {
								error = jo.getString("errors");
							}

						}
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
			return result;
		}

		private void successPopup(String result) {
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Reuses the password-changed popup layout; the message text is the server's data
			// string.
			dialog.setContentView(R.layout.pass_changed_popup);
			// The dialog can't be cancelled, so only OK closes it, and OK also leaves this screen.
			dialog.setCancelable(false);
			TextView title = (TextView) dialog.findViewById(R.id.title);
			TextView alert = (TextView) dialog.findViewById(R.id.alert);
			Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/fontawesome-webfont.ttf");
			alert.setTypeface(font);
			TextView message = (TextView) dialog
					.findViewById(R.id.get_notification);
			Button ok = (Button) dialog.findViewById(R.id.ok);
			message.setText(result);
			title.setText("THANK YOU !!");

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					keyboardHide();
					getActivity()
							.getSupportFragmentManager()
							.popBackStackImmediate();
				}
			});
			dialog.show();

		}

		// Removes the lazy-loader's cached images so the new photo is fetched again
		private void clearCache() {
			try {

				// File.delete removes only empty directories, so each file in the LazyList folder
				// under external storage is deleted before the folder itself.
				File dir = new File(Environment.getExternalStorageDirectory(),
						"LazyList");
				if (dir.isDirectory()) {
					String[] children = dir.list();
					for (int i = 0; i < children.length; i++) {
						new File(dir, children[i]).delete();
					}
					dir.delete();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			keyboardHide();
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;
		case R.id.city_spinner_plus:
			// The plus icon opens the spinner's dropdown, the same as tapping the spinner.
			city_spinner.performClick();
			break;
		case R.id.update:
			keyboardHide();
			try {
				// Encoding runs before validation, so imagebase64 holds whatever bitmap the
				// ImageView shows at that moment.
				executeImagePost();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// First name, email and phone are required; last name and city may be left empty.
			if (fname_id.length() != 0 && s_email_id.length() != 0
					&& phone_id.length() != 0) {
				if (internetConnection.isNetworkAvailable())
					new UpdateMyProfileAsyncTask().execute(ConstantStrings.EDIT_PROFILE);
				else
					Toast.makeText(getActivity(),
							getString(R.string.internet_connection),
							Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), getString(R.string.detail),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cancel:
			keyboardHide();
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			break;
		case R.id.edit_image: {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(
					Intent.createChooser(intent, "Select Picture"),
					SELECT_PICTURE);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				Uri selectedImageUri = data.getData();
				// Below KitKat the file path comes from MediaStore; from KitKat on, the content is
				// read through a ContentResolver file descriptor and no path is needed.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					selectedImagePath = getImagePath(selectedImageUri);
					try {
						imagebitmap = BitmapFactory
								.decodeFile(selectedImagePath);
						if (imagebitmap != null) {
							// Scaled to exactly 300x200 whatever the original shape, so a
							// 1200x1200 photo is squeezed to 300x200, with filtering on.
							imagebitmap = Bitmap.createScaledBitmap(
									imagebitmap, 300, 200, true);
							image.setImageBitmap(imagebitmap);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ParcelFileDescriptor parcelFileDescriptor;
					try {
						parcelFileDescriptor = getActivity()
								.getContentResolver().openFileDescriptor(
										selectedImageUri, "r");
						FileDescriptor fileDescriptor = parcelFileDescriptor
								.getFileDescriptor();
						imagebitmap = BitmapFactory
								.decodeFileDescriptor(fileDescriptor);
						if (imagebitmap != null) {
							imagebitmap = Bitmap.createScaledBitmap(
									imagebitmap, 300, 200, true);
							image.setImageBitmap(imagebitmap);

						}
						parcelFileDescriptor.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Reads the first row's media DATA column and falls back to the Uri path when that gives
	 * nothing, or when the cursor has no rows.
	 */
	public String getImagePath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(uri, projection, null, null,
				null);
		String path = null;
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst())
				path = cursor.getString(column_index);
		}
		// Fall back to the Uri's own path when the media column gives nothing
		if (path == null) {
			path = uri.getPath();
		}
		return path;
	}

	public void executeImagePost() throws Exception {
		try {
			try {
				// A ClassCastException, when the drawable isn't a BitmapDrawable, is caught here,
				// and imagebitmap keeps its previous value.
				imagebitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG at quality 100; Base64.DEFAULT also wraps the output into lines.
			imagebitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] tobyte = baos.toByteArray();
			imagebase64 = Base64.encodeToString(tobyte, Base64.DEFAULT);
		} catch (Exception ex) {
			Log.e(ex.getClass().getName(), ex.getMessage());
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> list, View view, int pos,
			long id) {
		switch (list.getId()) {
		case R.id.city_spinner:
			// Position 0 is the placeholder and clears city_id; any other position maps to
			// allCities index pos-1, so position 2 gives index 1.
			if (pos == 0) {
				city_id = "";
			} else {
				city_id = ConstantStrings.allCities.get(pos - 1).getCity_id();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> list) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is handled, and returning false lets the spinner still handle the touch
		// and open.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.city_spinner:
				// An empty list starts the city service with the "call" extra; if the list has
				// since loaded but the spinner was built empty, it is rebuilt.
				if (ConstantStrings.allCities.size() == 0) {
					Intent serviceIntent = new Intent(getActivity(),
							GetAllCitiesService.class);
					serviceIntent.putExtra("call", true);
					getActivity().startService(serviceIntent);
				} else if (ConstantStrings.allCities.size() != 0 && cityArray.length == 1) {
					setCity();
				}
				break;
			default:
				break;
			}
		}
		return false;
	}

	private void keyboardHide() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// getCurrentFocus can return null when nothing has focus; the resulting exception is
			// caught.
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
