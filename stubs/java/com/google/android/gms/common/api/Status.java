// Stand-in for Google Play Services (com.google.android.gms.common.api.Status): the result of a call.
package com.google.android.gms.common.api;

public class Status {
	public final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}
}
