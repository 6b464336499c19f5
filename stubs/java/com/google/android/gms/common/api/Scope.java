// Stand-in for Google Play Services (com.google.android.gms.common.api.Scope): an OAuth scope for
// GoogleApiClient.Builder.addScope.
package com.google.android.gms.common.api;

public class Scope {
	public final String name;

	public Scope(String name) {
		this.name = name;
	}
}
