// Stand-in for Google Play Services (com.google.android.gms.common.api.Api): names an API for
// GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public class Api {
}
