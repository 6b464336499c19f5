/*
 * Drives the signed-in home screen through the fake device and checks three things. Each grid tile
 * must open a screen with the expected title, and the home button must bring MenuPage back. The
 * myevent bar button must open Current, or CaptureLeadFirst after the Messages tile. Each of three
 * sign-out routes must end on LoginPage with the stored token emptied.
 */
package brireria.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import brireria.HomeScreenTest;
import brireria.captureleads.CaptureLeadFirst;
import brireria.myevents.Current;
import brireria.utils.ZenritroPreferences;

public class HomeBarsTest extends HomeScreenTest {

	@Test
	public void eachTileOpensItsScreenAndHomeComesBack() {
		signIn();
		// Titles are indexed by grid position, so tile 0 must read "Create New Event" and tile 7
		// "Messages"; reordering the grid means reordering this array.
		String[] titles = {"Create New Event", "Find Venues", "My Events", "Notifications", "Settings", "Get Caterer",
				"Book Event Services", "Messages"};
		for (int tile = 0; tile < titles.length; tile++) {
			device.pick("gridViewMenue", tile);
			assertEquals(titles[tile], title());
			device.tap("home");
			assertEquals(MenuPage.class, shown().getClass());
		}
	}

	@Test
	public void myEventsButtonOpensEventsOrANewEventAfterMessagesAndBackReturns() {
		signIn();
		device.tap("myevent");
		assertEquals(Current.class, shown().getClass());
		device.back();
		assertEquals(MenuPage.class, shown().getClass());
		// Position 7 is the Messages tile in the titles array above; after it, the same myevent
		// button opens CaptureLeadFirst instead of Current.
		device.pick("gridViewMenue", 7);
		device.tap("myevent");
		assertEquals(CaptureLeadFirst.class, shown().getClass());
	}

	@Test
	public void bottomAndTopSignOutAndMenuLogOutForgetTheAccount() {
		signIn();
		for (String way : new String[] {"bottom_sign_out", "sign_out", "log_out"}) {
			// The first route starts from the signIn above; later routes start on the LoginPage
			// the previous route left, so they log in and pick city 1 again to get back home.
			if (way != "bottom_sign_out") {
				device.type("email_id", "asha.rao@example.com");
				device.type("pass_id", "asha1234");
				device.tap("login_id");
				device.pick("city_spinner", 1);
			}
			if (way.equals("log_out")) {
				device.menu("log_out");
			} else {
				// Tile 4 is Settings; for bottom_sign_out the test first taps home and uses the
				// bottom bar's button, while sign_out is tapped on the Settings screen itself.
				device.pick("gridViewMenue", 4);
				if (way.equals("bottom_sign_out"))
					device.tap("home");
				device.tap(way);
			}
			// The route name is the assertion message, so a failure says which of the three routes
			// went wrong.
			assertEquals(way, LoginPage.class, device.top().getClass());
			assertEquals(way, "", new ZenritroPreferences(device.app).gettoken("token"));
		}
	}
}
