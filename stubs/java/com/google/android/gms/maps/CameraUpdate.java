// Stand-in for Google Play Services maps (com.google.android.gms.maps.CameraUpdate): a new centre
// (or none, to keep the current one) and zoom for the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
