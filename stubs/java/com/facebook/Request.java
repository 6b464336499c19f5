// Stand-in for the Facebook SDK (com.facebook.Request): the "me" request answers the device's Facebook
// account (stubs/device-accounts.properties), the friends request an empty list; answers come on the
// main thread, and none while the session is not open.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import device.DeviceAccounts;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	/**
	 * Returns nothing, whereas the SDK's executeMeRequestAsync and executeMyFriendsRequestAsync
	 * return the RequestAsyncTask they start.
	 */
	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		DeviceAccounts.post(() -> {
			if (!session.isOpened()) {
				callback.onCompleted(null, null);
				return;
			}
			GraphUser me = new GraphUser(account());
			callback.onCompleted(me, new Response(me));
		});
	}

	public static void executeMyFriendsRequestAsync(final Session session, final GraphUserListCallback callback) {
		DeviceAccounts.post(() -> {
			if (!session.isOpened()) {
				callback.onCompleted(null, null);
				return;
			}
			try {
				callback.onCompleted(new ArrayList<GraphUser>(), new Response(new GraphObject(new JSONObject().put("data", new JSONArray()))));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static JSONObject account() {
		String first = DeviceAccounts.get("facebook.first_name"), last = DeviceAccounts.get("facebook.last_name");
		try {
			return new JSONObject().put("id", DeviceAccounts.get("facebook.id")).put("name", first + " " + last)
					.put("first_name", first).put("last_name", last).put("email", DeviceAccounts.get("facebook.email"))
					.put("gender", DeviceAccounts.get("facebook.gender")).put("birthday", DeviceAccounts.get("facebook.birthday"))
					.put("link", DeviceAccounts.get("facebook.link")).put("locale", DeviceAccounts.get("facebook.locale"))
					.put("location", new JSONObject().put("name", DeviceAccounts.get("facebook.location")));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
