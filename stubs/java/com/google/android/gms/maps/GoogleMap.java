// Stand-in for Google Play Services maps (com.google.android.gms.maps.GoogleMap): keeps its markers and
// its camera's centre and zoom, which can be read back; camera moves finish at once. Its fragment's
// placeholder view lists the markers as text (title and position).
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

	public interface CancelableCallback {
		void onFinish();
	}

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private LatLng cameraTarget;
	private float cameraZoom;
	TextView placeholder;

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		show();
	}

	void show() {
		StringBuilder text = new StringBuilder("Map");
		for (MarkerOptions marker : markers) {
			text.append('\n').append(marker.getTitle()).append(" (").append(marker.getPosition().latitude)
					.append(", ").append(marker.getPosition().longitude).append(')');
		}
		if (placeholder != null) {
			placeholder.setText(text);
		}
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		cameraZoom = update.zoom;
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getCameraZoom() {
		return cameraZoom;
	}
}
