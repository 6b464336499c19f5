// Stand-in for the Facebook SDK (com.facebook.widget.LoginButton): a plain button; a click opens the
// active session for the device's Facebook account and then fetches that user for the
// UserInfoChangedCallback.
package com.facebook.widget;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;

public class LoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private UserInfoChangedCallback userInfoChangedCallback;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Facebook");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logIn();
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	private void logIn() {
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			session = new Session(getContext());
			Session.setActiveSession(session);
		}
		session.open();
		if (userInfoChangedCallback != null) {
			final UserInfoChangedCallback callback = userInfoChangedCallback;
			Request.executeMeRequestAsync(session, (user, response) -> callback.onUserInfoFetched(user));
		}
	}
}
