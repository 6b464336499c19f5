/*
 * Fetches the details of one quote request from the server and lists them. On the first
 * onCreateView the view is inflated and kept, setid binds the widgets, and if the network is up
 * ViewDetailAsyncTask starts with the VIEW_OPTION endpoint. The task posts the saved token and
 * quote_req_id and parses the JSON reply into ViewDetailItem objects. Each item holds contact and
 * package lists, and each package holds its files. onPostExecute then either hands the items to
 * ViewDetail_Adapter or shows the no-data label. A token mismatch from the server sends the user
 * to the login page, and any other server error becomes the label's text.
 */
package brireria.myevents;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import brireria.adapter.ViewDetail_Adapter;
import brireria.bean.ContactItem;
import brireria.bean.Files_Item;
import brireria.bean.PackagesItem;
import brireria.bean.ViewDetailItem;
import brireria.utils.ConstantStrings;
import brireria.utils.GetJsonData;
import brireria.utils.InternetConnection;
import brireria.utils.TokenNotMatch;
import brireria.utils.ZenritroPreferences;

public class ViewDetail extends Fragment implements View.OnClickListener {
	TextView back,title,no_data_found;
	View view;
	Typeface font;
	ListView listviewdetail;
	/**
	 * jsonParse appends to this list and returns this same object on success, so the adapter and
	 * the fragment share one list.
	 */
	ArrayList<ViewDetailItem> list;
	InternetConnection internetConnection;
	ZenritroPreferences preferences;
	TokenNotMatch tom;
	ViewDetail_Adapter adapter;
	/**
	 * Sent as the quote_req_id POST value, and set only through the one-argument constructor.
	 */
	String quote_req_id;
	

	public ViewDetail()
	{
	}

	
	@SuppressLint("ValidFragment")
	public ViewDetail(String quote_req_id) 
	{
		this.quote_req_id=quote_req_id;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Recreated on every call because the background task reads the token from it.
		preferences = new ZenritroPreferences(getActivity());
		Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.trans_right_in);
		FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(
				R.id.container);
		frameLayout.startAnimation(slideIn);
		
		if (view == null) {

			view = inflater.inflate(R.layout.view_detail, container,
					false);
			
			// These objects and the fetch are created only alongside the first inflation, so
			// returning from the back stack keeps the list already loaded.
			tom = new TokenNotMatch();
			list = new ArrayList<ViewDetailItem>();
			internetConnection = new InternetConnection(getActivity());
	
			setid();
			
			if (internetConnection.isNetworkAvailable()) 
			{
					
					// VIEW_OPTION arrives in doInBackground as params[0], the address that is
					// posted to.
					new ViewDetailAsyncTask().execute(ConstantStrings.VIEW_OPTION);
				
			
			}
			 else {
					// When offline, no task starts and the list stays empty until the view is
					// inflated again.
					Toast.makeText(getActivity(),
						
						getActivity().getString(R.string.internet_connection),
							
							Toast.LENGTH_SHORT).show();
			}

			

		} else {

			
			back = (TextView) getActivity().findViewById(R.id.back);
			back.setOnClickListener(this);
			back.setVisibility(View.VISIBLE);

			 
			 back.setTypeface(font);
			 
			
		}
		MainActivity.myevent_flag=false;
		MainActivity.myevent.setTextSize(35);
		MainActivity.myevent.setText(getActivity().getString(R.string.fa_plus_circle));


		
		// The kept view may still sit in the old container, and returning a view with a parent
		// would throw when it is added again.
		if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
		return view;
	}

	private void setid() {
		back = (TextView) getActivity().findViewById(R.id.back);
		title = (TextView) getActivity().findViewById(R.id.title);
		
		listviewdetail = (ListView) view.findViewById(R.id.listviewdetail);

		no_data_found = (TextView) view.findViewById(R.id.no_data_found);
		 
		back.setOnClickListener(this);
		
		 font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");    
		 back.setVisibility(View.VISIBLE);

		 
		 back.setTypeface(font);
	
	}

	@Override
	public void onResume() {
		
		back.setVisibility(View.VISIBLE);
		title.setText("Venue Details");
		
		super.onResume();
	}

	
	 @Override
	 public void onClick(View v) {
		
		 MainActivity.rl_cart_option.setVisibility(View.GONE);
		 
		 switch (v.getId()) {
		
		 case R.id.back:

			 getActivity().getSupportFragmentManager().popBackStackImmediate();

			 break;
			 
			 
		 }
	 }

	 
	 
	 /**
	  * The work runs in three stages: onPreExecute shows a spinner on the UI thread,
	  * doInBackground posts and parses off the UI thread, and onPostExecute updates the list or
	  * label on the UI thread.
	  */
	 public class ViewDetailAsyncTask extends
		AsyncTask<String, Void, ArrayList<ViewDetailItem>> {

		ProgressDialog mprogressDialog;

		JSONObject jo;
		/**
		 * The empty string means no server error; jsonParse sets it in the background and
		 * onPostExecute reads it after.
		 */
		String error="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				mprogressDialog = new ProgressDialog(getActivity());
				mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mprogressDialog.setMessage(getActivity().getString(R.string.loading));
				mprogressDialog.show();
		}

		@Override
		protected ArrayList<ViewDetailItem> doInBackground(String... params) {
			String jsonString = "";
			
			 try 
			 {
					 // If the network dropped after the task started, or getPostData throws,
					 // jsonString stays "" and jsonParse returns null.
					 if (internetConnection.isNetworkAvailable() == true) 
					 {
						 
						 List<NameValuePair>  nameValuePairs = new ArrayList<NameValuePair>(2);
							
							nameValuePairs.add(new BasicNameValuePair("token", preferences.gettoken("token")));
							nameValuePairs.add(new BasicNameValuePair("quote_req_id", quote_req_id));
						
							jsonString = new GetJsonData().getPostData(params[0], "POST",nameValuePairs);
						
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			return jsonParse(jsonString);
		}

		@Override
		protected void onPostExecute(ArrayList<ViewDetailItem> result) {
			super.onPostExecute(result);
			
			// The spinner is closed before any branch below, so it goes away whatever the result.
			if (mprogressDialog != null && mprogressDialog.isShowing())
				mprogressDialog.cancel();
			
			try {
					// The network is checked again here; if it was lost meanwhile, only a toast
					// appears and the result is not shown.
					if (internetConnection.isNetworkAvailable() == true) 
					{	
							// A null or empty result changes the screen only when the server sent
							// an error text, shown in the no-data label, or success with no data,
							// which shows the label's own text. Otherwise the list and the no-data
							// label are left as they were.
							if(result==null || result.size()==0)
							{
								if(!error.equals("") || result!=null)
								{
									listviewdetail.setVisibility(View.GONE);
									no_data_found.setVisibility(View.VISIBLE);
									if(!error.equals("")) no_data_found.setText(error);
								}
								
							}
							else
							{
								// A new adapter is built for each non-empty result and bound to
								// the list view.
								adapter = new ViewDetail_Adapter(getActivity(),result);
							
								listviewdetail.setAdapter(adapter);
							}
						}
						 else 
						{
							Toast.makeText(
									getActivity(),
									
									getActivity().getString(R.string.internet_connection),
									
									Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any failure while updating the views is printed and otherwise ignored.
				e.printStackTrace();
			}
		}

		/**
		 * Expects an object with a boolean "success". On true it reads a "data" array whose
		 * entries hold "venues_info", "contact_info" and "packages", and each package holds a
		 * "files" array. On false it reads the ERRORS field. It returns list only when success was
		 * true, and null otherwise.
		 */
		public ArrayList<ViewDetailItem> jsonParse(String result) {
			
		
			boolean success_flag=false;
			
			
			if (result != null) {
				if (result.equals("") == false) {
					try {
						
						JSONObject j1 = new JSONObject(result);

						// A missing or non-boolean "success" throws JSONException, caught below,
						// so the result is null.
						boolean success = j1.getBoolean("success");
						if (success==true) {
							// The flag is set before any entry is read. If, say, the third entry
							// lacks "venues_info", the throw stops the loop, but the first two
							// items are already in list and list is returned.
							success_flag=j1.getBoolean("success");
							
							
							JSONArray jarray= j1.getJSONArray("data");

							// An empty "data" array returns the empty list, which onPostExecute
							// shows as the no-data label with its own text.
							if (jarray.length() != 0) 
							{

								for (int i = 0; i < jarray.length(); i++) {
									
									ViewDetailItem item=new ViewDetailItem();                 
				                    JSONObject json_data = null;
				                    
				                    JSONObject json1 = jarray.getJSONObject(i);          
				                    
				                    // Every venue field uses getString, so one missing key ends
				                    // parsing at this entry.
				                    json_data = json1.getJSONObject("venues_info");
				                 
				                    item.setFinal_price(json_data.getString("final_price"));
				                    item.setFullspacename(json_data.getString("fullspacename"));
				                    item.setId(json_data.getString("id"));
				                    item.setLead_accept(json_data.getString("lead_accept"));
				                    item.setQuote_req_flag(json_data.getString("quote_req_flag"));
				                    item.setRemarks(json_data.getString("remarks"));
				                    item.setSpace_id(json_data.getString("space_id"));
				                    item.setVenue_id(json_data.getString("venue_id"));
				                    item.setVenue_status(json_data.getString("venue_status"));
                                    
				                    
				                    ArrayList<ContactItem> contactItems=new ArrayList<ContactItem>();
				                    
									JSONArray contact_info_array = json1.getJSONArray("contact_info");
									
									if(contact_info_array.length()!=0)
									{
										for (int j = 0; j < contact_info_array.length(); j++) {
											
											ContactItem contactItem=new ContactItem();
										
											json_data = contact_info_array.getJSONObject(j);
											
										contactItem.setSpace_contact_fname(json_data.getString("space_contact_fname"));
												contactItem.setSpace_contact_lname(json_data.getString("space_contact_lname"));
												contactItem.setSpace_contact_email1(json_data.getString("space_contact_email1"));
												contactItem.setSpace_contact_phone1(json_data.getString("space_contact_phone1"));
												contactItem.setSpace_contact_phone2(json_data.getString("space_contact_phone2"));
											
												contactItems.add(contactItem);
										}
									}
									
									// The contact list is attached only when it has at least one
									// contact; otherwise the item keeps its default.
									if(contactItems.size()!=0)
									{
										item.setContact_info(contactItems);
									}
									
									
									ArrayList<PackagesItem> packagesItems=new ArrayList<PackagesItem>();
				                    
									JSONArray packages_array = json1.getJSONArray("packages");
									
									if(packages_array.length()!=0)
									{
										for (int j = 0; j < packages_array.length(); j++) 
										{
											PackagesItem packagesItem=new PackagesItem();
										     JSONObject json2 = packages_array.getJSONObject(j);
											
												packagesItem.setPackage_shared_final_price(json2.getString("package_shared_final_price"));
												packagesItem.setPackage_shared_id(json2.getString("package_shared_id"));
												packagesItem.setPackage_shared_remarks(json2.getString("package_shared_remarks"));
												packagesItem.setPackage_title(json2.getString("package_title"));
												
												ArrayList<Files_Item> filesItems=new ArrayList<Files_Item>();
												
												
												 // "files" is required for each package, but an empty
												 // array still gives an empty list passed to
												 // setFiles.
												 JSONArray file_array = json2.getJSONArray("files");

													
														for (int k = 0; k < file_array.length(); k++) 
														{
															Files_Item filesItem=new Files_Item();
															 
														     JSONObject json3 = file_array.getJSONObject(k);
														     
														     
														     filesItem.setFile_name(json3.getString("file_name"));
														     filesItem.setUrl(json3.getString("url"));
													
														     filesItems.add(filesItem);
														
														}
														packagesItem.setFiles(filesItems);

														packagesItems.add(packagesItem);
											
										}
									}
							     
									// Always set, even when "packages" is empty, unlike the
									// contact list above.
									item.setPackagesItems(packagesItems);
									
									
									
									list.add(item);
							
							}
							
						}
							
						} else {
							
							// When the error text is a token mismatch, the login page opens and
							// error stays "", so onPostExecute changes nothing on screen.
							if (tom.isTokenNotMatch(
									j1.getString(ConstantStrings.ERRORS),
									getActivity())) {
								tom.startLoginPage(getActivity());
							} else {
								error=j1.getString(
										ConstantStrings.ERRORS);
							}
							
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
			}
			
			// True only when the server reported success, even if the data array was empty.
			if(success_flag)
			{
				return list;
			}
			else
			{
				return null;		
			}
		
		}
	}
}
