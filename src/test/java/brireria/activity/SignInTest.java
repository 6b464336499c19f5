/*
 * Exercises the sign-in paths of LoginPage against the stub store: email and password, the
 * empty-field and wrong-password toasts, and the remember-me box across a relaunch. It also covers
 * the fb_login and gp_login buttons, which create accounts, and a token the server no longer
 * knows. login fills and submits the form. relaunch replaces the device but keeps the same store,
 * so server state carries over while the app starts afresh.
 */
package brireria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import brireria.AppTest;
import brireria.utils.ZenritroPreferences;
import host.Device;
import stubserver.Store.User;

public class SignInTest extends AppTest {

	private void login(String email, String password) {
		device.type("email_id", email);
		device.type("pass_id", password);
		device.tap("login_id");
	}

	private void relaunch() {
		device.close();
		// Only the device is replaced; store is untouched, so registrations and mobileData from
		// the first launch are still there to count.
		device = new Device();
		device.launch();
	}

	@Test
	public void emailSignInOpensTheCityChoice() {
		device.launch();
		login("asha.rao@example.com", "asha1234");
		assertEquals(SelectLocation.class, device.top().getClass());
		assertEquals("1", new ZenritroPreferences(device.app).getuser_id("user_id"));
		// The token saved locally must be a key of store.tokens that maps to the signed-in user,
		// tying the preferences to the server session.
		assertEquals(store.userByEmail("asha.rao@example.com"),
				store.tokens.get(new ZenritroPreferences(device.app).gettoken("token")));
	}

	@Test
	public void emptyFieldOrWrongPasswordShowsTheToastAndStays() {
		device.launch();
		// The empty password is refused before any request and the wrong one by the server, each
		// with its own toast, and no token is created in either case.
		login("asha.rao@example.com", "");
		assertEquals("Please enter valid username and password!", device.newToast());
		login("asha.rao@example.com", "wrong");
		assertEquals("Invalid e-mail or password", device.newToast());
		assertEquals(LoginPage.class, device.top().getClass());
		assertTrue(store.tokens.isEmpty());
	}

	@Test
	public void rememberMeKeepsTheNextLaunchSignedInWithoutRegisteringAgain() throws Exception {
		signIn();
		relaunch();
		assertEquals(MainActivity.class, device.top().getClass());
		// One registration but two mobileData posts: the second launch resends the device record
		// with the same regid instead of registering again.
		assertEquals(1, store.registrations.size());
		assertEquals(2, store.mobileData.size());
		assertEquals(store.registrations.get(0).regid, new JSONObject(store.mobileData.get(1)).getString("regid"));
	}

	@Test
	public void withoutRememberMeTheNextLaunchAsksAgain() {
		device.launch();
		// Tapping rem_check turns remember-me off, which is why the relaunch below must show
		// LoginPage again.
		device.tap("rem_check");
		login("asha.rao@example.com", "asha1234");
		device.pick("city_spinner", 1);
		relaunch();
		assertEquals(LoginPage.class, device.top().getClass());
	}

	@Test
	public void facebookSignInMakesTheAccountAndOpensTheCityChoice() {
		device.launch();
		device.tap("fb_login");
		assertEquals(SelectLocation.class, device.top().getClass());
		User user = store.userByEmail("rohan.mehta@mail.example");
		// First name, last name and the social marker are joined, so one assert checks all three
		// fields of the created account.
		assertEquals("Rohan Mehta fb", user.fname + " " + user.lname + " " + user.social);
	}

	@Test
	public void googleSignInMakesTheAccountAndOpensTheCityChoice() {
		device.launch();
		device.tap("gp_login");
		assertEquals(SelectLocation.class, device.top().getClass());
		User user = store.userByEmail("asha.verma@mail.example");
		assertEquals("Asha Verma gp", user.fname + " " + user.lname + " " + user.social);
	}

	@Test
	public void tokenMismatchClearsThePreferencesAndOpensLogin() {
		signIn();
		// Clearing tokens on the server makes the next request, from tile 2, fail its token check,
		// and that failure must empty both token and city in the preferences.
		store.tokens.clear();
		device.pick("gridViewMenue", 2);
		assertEquals(LoginPage.class, device.top().getClass());
		assertEquals("", new ZenritroPreferences(device.app).gettoken("token"));
		assertEquals("", new ZenritroPreferences(device.app).getSaveData("city"));
	}
}
