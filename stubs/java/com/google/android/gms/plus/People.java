// Stand-in for Google Play Services (com.google.android.gms.plus.People): the signed-in person, made
// from the device's Google account (stubs/device-accounts.properties).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

import device.DeviceAccounts;

public class People {

	/** The signed-in person, or null while the client is not connected. */
	public Person getCurrentPerson(GoogleApiClient client) {
		if (!client.isConnected()) {
			return null;
		}
		return new Person(DeviceAccounts.get("google.id"), DeviceAccounts.get("google.given_name"),
				DeviceAccounts.get("google.family_name"), DeviceAccounts.get("google.image"),
				DeviceAccounts.get("google.url"), DeviceAccounts.get("google.gender"), DeviceAccounts.get("google.birthday"));
	}
}
