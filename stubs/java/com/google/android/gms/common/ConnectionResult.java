// Stand-in for Google Play Services (com.google.android.gms.common.ConnectionResult): the outcome of a
// GoogleApiClient connection; a sign-in-required result carries the resolution that signs the device's
// account in.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;
	private final Runnable resolution;

	public ConnectionResult(int errorCode, Runnable resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (resolution == null) {
			throw new IntentSender.SendIntentException("no resolution");
		}
		resolution.run();
	}
}
