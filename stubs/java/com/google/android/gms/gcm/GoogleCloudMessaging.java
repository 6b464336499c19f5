// Stand-in for Google Play Services (com.google.android.gms.gcm.GoogleCloudMessaging): registration
// answers an id made on this device and kept for it.
package com.google.android.gms.gcm;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;

import android.content.Context;
import android.content.SharedPreferences;

public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	/**
	 * Play Services gets the id from the GCM servers and may fail offline; here only an empty
	 * sender list fails.
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("no sender id");
		}
		synchronized (GoogleCloudMessaging.class) {
			SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.gcm", Context.MODE_PRIVATE);
			String id = prefs.getString("registration_id", null);
			if (id == null) {
				byte[] bytes = new byte[48];
				new SecureRandom().nextBytes(bytes);
				id = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
				prefs.edit().putString("registration_id", id).commit();
			}
			return id;
		}
	}
}
