// Stand-in for Google Play Services (com.google.android.gms.common.api.PendingResult): hands a finished
// result to its callback on the main thread.
package com.google.android.gms.common.api;

import device.DeviceAccounts;

public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(final ResultCallback<R> callback) {
		DeviceAccounts.post(() -> callback.onResult(result));
	}
}
