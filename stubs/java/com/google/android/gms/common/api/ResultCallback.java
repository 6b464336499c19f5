package com.google.android.gms.common.api;

// Stand-in for Google Play Services (com.google.android.gms.common.api.ResultCallback).

public interface ResultCallback<R> {
	void onResult(R result);
}
