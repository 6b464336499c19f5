/*
 * Drives the login page's forgotten-password popup and its sign-up form through the device. Each
 * test checks both what the screen shows and what the stub server's store recorded. Every test
 * starts from a reset server.
 */
package brireria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import android.widget.TextView;

import brireria.AppTest;
import stubserver.Store.User;

/** Forgotten password and a new account, from the login page. */
public class AccountTest extends AppTest {

	private void openSignUp() {
		device.launch();
		device.tap("new_id");
	}

	/**
	 * Fills all four sign-up fields and taps create. One test calls it twice on the same form, so
	 * each call types over the previous values.
	 */
	private void signUp(String name, String email, String password, String again) {
		device.type("fname_id", name);
		device.type("s_email_id", email);
		device.type("create_pass_id", password);
		device.type("re_create_pass_id", again);
		device.tap("create_account_id");
	}

	@Test
	public void forgottenPasswordShowsTheServersTextInThePopup() {
		device.launch();
		device.tap("forg_id");
		device.type("req_email", "asha.rao@example.com");
		device.tap("recover_pass");
		assertEquals("Your new password has been sent to asha.rao@example.com",
				((TextView) device.view("get_notification")).getText().toString());
		// Exactly one mail was recorded for the recovery request.
		assertEquals(1, store.mails.size());
		device.answer("OK");
		// Dismissing the popup leaves the login page on top.
		assertEquals(LoginPage.class, device.top().getClass());
	}

	@Test
	public void forgottenPasswordOfAnEmptyOrUnknownEmailShowsTheToast() {
		device.launch();
		device.tap("forg_id");
		device.tap("recover_pass");
		assertEquals("Please enter valid email id", device.newToast());
		device.type("req_email", "nobody@example.com");
		device.tap("recover_pass");
		assertEquals("No account with this e-mail", device.newToast());
		// Neither failed request opens a popup; each answers only with its toast.
		assertNull(device.frontDialogOrNull());
	}

	@Test
	public void newAccountIsMadeOnTheServerAndSignedIn() {
		openSignUp();
		// Ticking the box is what makes the stored user's notification value "1".
		device.tap("notification_checkbox");
		signUp("Meera", "meera@example.com", "pass12", "pass12");
		assertEquals(SelectLocation.class, device.top().getClass());
		User user = store.userByEmail("meera@example.com");
		// Name, password and notification value are joined into one string, so a mismatch shows
		// all three at once.
		assertEquals("Meera pass12 1", user.fname + " " + user.password + " " + user.notification);
		// Exactly one token was issued, and it belongs to the new user.
		assertEquals(1, store.tokens.size());
		assertEquals(user, store.tokens.values().iterator().next());
	}

	@Test
	public void takenEmailShowsTheServersErrorAndStays() {
		openSignUp();
		signUp("Asha", "asha.rao@example.com", "pass12", "pass12");
		assertEquals("This e-mail is already registered", device.newToast());
		// The app stays on the login page after the server refuses the email.
		assertEquals(LoginPage.class, device.top().getClass());
	}

	@Test
	public void emptyFieldOrMismatchedPasswordsSendNothing() {
		openSignUp();
		signUp("", "meera@example.com", "pass12", "pass12");
		assertEquals("Please fill in all the details.", device.newToast());
		signUp("Meera", "meera@example.com", "pass12", "pass21");
		assertEquals("Password mismatched!", device.newToast());
		// Neither rejected attempt created the account on the server.
		assertNull(store.userByEmail("meera@example.com"));
	}
}
