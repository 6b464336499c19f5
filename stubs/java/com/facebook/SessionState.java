package com.facebook;

// Stand-in for the Facebook SDK (com.facebook.SessionState): the state of a Session.

public enum SessionState {
	CREATED, OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
