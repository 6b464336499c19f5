// Stand-in for the Facebook SDK (com.facebook.model.GraphUser): a Facebook user.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {

	public GraphUser(JSONObject json) {
		super(json);
	}

	/**
	 * A missing key gives an empty string here, where the SDK gives null.
	 */
	public String getId() {
		return getInnerJSONObject().optString("id");
	}

	public String getName() {
		return getInnerJSONObject().optString("name");
	}

	public String getLastName() {
		return getInnerJSONObject().optString("last_name");
	}

	public String getBirthday() {
		return getInnerJSONObject().optString("birthday");
	}

	public String getLink() {
		return getInnerJSONObject().optString("link");
	}

	public JSONObject getLocation() {
		return getInnerJSONObject().optJSONObject("location");
	}
}
