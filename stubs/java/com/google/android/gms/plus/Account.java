// Stand-in for Google Play Services (com.google.android.gms.plus.Account): the e-mail of the device's
// Google account (stubs/device-accounts.properties), and signing it out of the app.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import device.DeviceAccounts;

public class Account {

	public String getAccountName(GoogleApiClient client) {
		return DeviceAccounts.get("google.email");
	}

	public void clearDefaultAccount(GoogleApiClient client) {
		DeviceAccounts.setGoogleSignedIn(client.getContext(), false);
	}

	public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
		client.disconnect();
		return new PendingResult<Status>(new Status(0));
	}
}
