// Stand-in for the Facebook SDK (com.facebook.Session): a login session for the device's Facebook
// account (stubs/device-accounts.properties). Its status callbacks are told of each change on the main
// thread; a new active session takes over the callbacks of the one it replaces.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import device.DeviceAccounts;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		if (activeSession != null && session != null && activeSession != session) {
			session.callbacks.addAll(activeSession.callbacks);
			activeSession.callbacks.clear();
		}
		activeSession = session;
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	/** Logs the device's Facebook account in. */
	public void open() {
		setState(SessionState.OPENED);
	}

	public void closeAndClearTokenInformation() {
		setState(SessionState.CLOSED);
	}

	private void setState(final SessionState newState) {
		state = newState;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			DeviceAccounts.post(() -> callback.call(this, newState, null));
		}
	}
}
