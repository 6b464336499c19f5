// Stand-in for Google Play Services (com.google.android.gms.common.api.GoogleApiClient): connects when
// the device's Google account (stubs/device-accounts.properties) is signed in; otherwise it fails with
// a result whose resolution signs the account in and connects again. Callbacks come on the main thread.
package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import device.DeviceAccounts;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client;

		public Builder(Context context) {
			client = new GoogleApiClient(context);
		}

		/**
		 * The API is ignored here, unlike Play Services, where only the added APIs can be used.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		/**
		 * Ignored here too, while Play Services asks for the added scopes at sign-in.
		 */
		public Builder addScope(Scope scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
	private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
	private boolean connecting, connected;

	private GoogleApiClient(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		if (connecting || connected) {
			return;
		}
		connecting = true;
		DeviceAccounts.post(() -> {
			if (!connecting) {
				return;
			}
			connecting = false;
			if (DeviceAccounts.isGoogleSignedIn(context)) {
				connected = true;
				for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(connectionCallbacks)) {
					callbacks.onConnected(null);
				}
			} else {
				ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, () -> {
					DeviceAccounts.setGoogleSignedIn(context, true);
					connect();
				});
				for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
					listener.onConnectionFailed(result);
				}
			}
		});
	}

	/** Disconnects and signs the account out of the app. */
	public void disconnect() {
		connecting = false;
		connected = false;
		// Play Services' disconnect keeps the default account, whereas here the next connect fails
		// with sign-in required.
		DeviceAccounts.setGoogleSignedIn(context, false);
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}
}
