package com.google.android.gms.common.api;

// Stand-in for Google Play Services (com.google.android.gms.common.api.Api): names an API for
// GoogleApiClient.Builder.addApi.

public class Api {
}
