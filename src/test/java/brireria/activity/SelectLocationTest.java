/*
 * Tests the city picker shown after email sign-in. A city the server knows must be saved on the
 * server user and in local preferences before MainActivity opens. A city removed from the store
 * must bring a toast, keep SelectLocation on top and leave the saved city empty.
 */
package brireria.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import brireria.AppTest;
import brireria.utils.ZenritroPreferences;

public class SelectLocationTest extends AppTest {

	@Test
	public void choosingACitySavesItOnTheServerAndOpensHome() {
		device.launch();
		device.type("email_id", "asha.rao@example.com");
		device.type("pass_id", "asha1234");
		device.tap("login_id");
		device.pick("city_spinner", 2);
		assertEquals(MainActivity.class, device.top().getClass());
		assertEquals("2", store.userByEmail("asha.rao@example.com").city);
		assertEquals("2", new ZenritroPreferences(device.app).getSaveData("city"));
	}

	@Test
	public void aCityThatTheServerRefusesIsNotSavedAndTheChoiceStays() {
		device.launch();
		device.type("email_id", "asha.rao@example.com");
		device.type("pass_id", "asha1234");
		device.tap("login_id");
		// City "2" is removed after login but before the pick, so the spinner still offers it
		// while the server refuses it.
		store.cities.remove(store.city("2"));
		device.pick("city_spinner", 2);
		assertEquals("Please choose a valid city", device.newToast());
		assertEquals(SelectLocation.class, device.top().getClass());
		assertEquals("", new ZenritroPreferences(device.app).getSaveData("city"));
	}
}
