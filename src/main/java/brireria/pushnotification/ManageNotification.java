/*
 * Turns a push message's JSON payload into a screen change inside the current activity.
 * showNotification stores the context, fills pushItem through parsejson and then chooses a
 * fragment by type. A venue message opens ViewMessage for the venue id, an admin message opens
 * Admin, and four lead types open ViewDetail for the quote id. Each choice replaces R.id.container
 * and adds the change to the back stack, so context must be a FragmentActivity.
 */
package brireria.pushnotification;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenritro.eventmanager.R;

import org.json.JSONException;
import org.json.JSONObject;

import brireria.bean.PushItem;
import brireria.messages.Admin;
import brireria.messages.ViewMessage;
import brireria.myevents.ViewDetail;
import brireria.utils.ZenritroPreferences;

public class ManageNotification {
	
	PushItem pushItem;
	Context context;
	ZenritroPreferences preferences;
	
	
	/**
	 * Any exception is caught and printed, including a failed cast when context is not a
	 * FragmentActivity, so the current screen simply stays.
	 */
	public void showNotification(String message,Context context){
		
		this.context = context;
		preferences = new ZenritroPreferences(context);
		// pushItem must be filled before the type checks below read it.
		parsejson(message);
		try {
			if(pushItem != null && pushItem.getType().equals("venuemessage")){
				venueConversation();
			}else if(pushItem != null && pushItem.getType().equals("adminmessage")){
				adminConversation();
			}else if(pushItem != null && pushItem.getType().equals("VenuesShortlisted") || pushItem.getType().equals("LeadAccept") 
					  || pushItem.getType().equals("LeadDeclined") || pushItem.getType().equals("ProposalSend")){
				leadResponse();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
	
	private void venueConversation() {
		FragmentManager fManager = ((FragmentActivity) context).getSupportFragmentManager();
		FragmentTransaction transaction_fragment = fManager.beginTransaction();
		// ViewMessage is given the venue id, which parsejson sets only when the payload's data
		// holds venue_id.
		ViewMessage viewMessage= new ViewMessage(pushItem.getVenue_id());
		transaction_fragment.replace(R.id.container,viewMessage);
		transaction_fragment.addToBackStack(null);
		transaction_fragment.commit(); 
	}
	
	private void adminConversation() {
		FragmentManager fManager = ((FragmentActivity) context).getSupportFragmentManager();
		FragmentTransaction transaction_fragment = fManager.beginTransaction();
		Admin admin = new Admin();
		transaction_fragment.replace(R.id.container,admin);
		transaction_fragment.addToBackStack(null);
		transaction_fragment.commit();
	}
	
	private void leadResponse() {
		FragmentManager fManager = ((FragmentActivity) context).getSupportFragmentManager();
		FragmentTransaction transaction_fragment = fManager.beginTransaction();
		ViewDetail viewDetails = new ViewDetail(pushItem.getQuoteId()+"");
		transaction_fragment.replace(R.id.container,viewDetails);
		transaction_fragment.addToBackStack(null);
		// This transaction, unlike the other two, is committed with state loss allowed, so it can
		// run after the activity's state has been saved.
		transaction_fragment.commitAllowingStateLoss();
	}
	
	public void parsejson(String jstring) {
		if (jstring != null && !jstring.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(jstring);
				pushItem = new PushItem();
				
				// The lead types read quote_id as an int; a missing or non-numeric value throws,
				// and the item is left without its type.
				if(jsonObject.getString("type").equals("VenuesShortlisted") || jsonObject.getString("type").equals("LeadAccept") 
				    || jsonObject.getString("type").equals("LeadDeclined") || jsonObject.getString("type").equals("ProposalSend")){
					
					pushItem.setMessage(jsonObject.getString("message"));
					pushItem.setQuoteId(jsonObject.getInt("quote_id"));
					pushItem.setType(jsonObject.getString("type"));
					pushItem.setTitle(jsonObject.getString("title"));
					
				}else if(jsonObject.getString("type").equals("venuemessage") || jsonObject.getString("type").equals("adminmessage")){
					pushItem.setType(jsonObject.getString("type"));
					
					JSONObject data = jsonObject.getJSONObject("data");
					
					// venue_id is optional, while user_name and user_one are required for both
					// message types.
					if(data.has("venue_id"))
						pushItem.setVenue_id(data.getString("venue_id"));
					
					pushItem.setUser_name(data.getString("user_name"));
					pushItem.setUser_one(data.getString("user_one"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
