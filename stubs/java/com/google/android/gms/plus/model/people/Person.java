// Stand-in for Google Play Services (com.google.android.gms.plus.model.people.Person): a Google+
// person; toString() is the person as JSON.
package com.google.android.gms.plus.model.people;

import org.json.JSONException;
import org.json.JSONObject;

public class Person {

	public static class Image {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	private final String id, givenName, familyName, url, gender, birthday;
	private final Image image;

	public Person(String id, String givenName, String familyName, String imageUrl, String url, String gender, String birthday) {
		this.id = id;
		this.givenName = givenName;
		this.familyName = familyName;
		this.image = new Image(imageUrl);
		this.url = url;
		this.gender = gender;
		this.birthday = birthday;
	}

	/**
	 * Joined from given and family names in this stub (an empty family name leaves a trailing
	 * space); Play Services returns the person's display name.
	 */
	public String getDisplayName() {
		return givenName + " " + familyName;
	}

	public Image getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public boolean hasBirthday() {
		return birthday.length() > 0;
	}

	public String getBirthday() {
		return birthday;
	}

	@Override
	public String toString() {
		try {
			return new JSONObject().put("id", id).put("displayName", getDisplayName())
					.put("name", new JSONObject().put("givenName", givenName).put("familyName", familyName))
					.put("image", new JSONObject().put("url", image.getUrl())).put("url", url).put("gender", gender).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
