/*
 * Tests the Get Caterer tile at grid position 5. fillForm sets event, city, today's date and
 * guests, and submit_id posts a caterer inquiry. The tests check the thank-you text, the sent
 * fields and the OK that returns to MenuPage. They also check that an empty required field is
 * refused, that a token the server no longer holds opens LoginPage without storing an inquiry, and
 * that leaving before the answer does not stop the app.
 */
package brireria.getcaterer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;

import brireria.HomeScreenTest;
import brireria.activity.LoginPage;
import brireria.activity.MenuPage;

public class GetCatererJobTest extends HomeScreenTest {

	private void fillForm() {
		device.pick("event_spinner", 1);
		device.pick("city_spinner", 1);
		device.tap("event_date_id");
		device.answer("positive");
		device.type("no_guest_id", "80");
	}

	@Test
	public void cateringInquiryIsSentAndThanked() {
		openTile(5);
		fillForm();
		device.pick("meal_spinner", 1);
		device.tap("submit_id");

		assertTrue(((TextView) device.view("get_notification")).getText().toString()
				.startsWith("Thank you, Asha Rao! Your inquiry no. "));
		Map<String, String> sent = store.inquiries.get(0).fields;
		assertEquals("caterer", store.inquiries.get(0).kind);
		assertEquals("1", sent.get("caterer_inquiry_occasion"));
		// The meal row is sent as its label, while the occasion is sent as the id "1".
		assertEquals("Non Veg", sent.get("caterer_inquiry_meal_type"));
		// The picker's positive answer keeps today, so the date sent is today's ISO string, as
		// LocalDate.toString gives it.
		assertEquals(LocalDate.now().toString(), sent.get("caterer_inquiry_event_date"));
		// No contact is typed in this flow, so the number checked here is one the form already
		// held.
		assertEquals("9876543210", sent.get("caterer_inquiry_contact"));
		device.answer("OK");
		assertEquals(MenuPage.class, shown().getClass());
	}

	@Test
	public void emptyRequiredFieldIsRefusedAndEndedSessionOpensLogin() {
		openTile(5);
		fillForm();
		device.type("your_email_id", "");
		device.tap("submit_id");
		assertEquals("All Required field(*) must be fiiled!", device.newToast());
		assertEquals(0, store.inquiries.size());

		device.type("your_email_id", "asha.rao@example.com");
		// Clearing the server's tokens between the two submits makes the second one fail its
		// session check.
		store.tokens.clear();
		device.tap("submit_id");
		assertEquals(LoginPage.class, device.top().getClass());
		assertEquals(0, store.inquiries.size());
	}

	@Test
	public void leavingBeforeTheAnswerKeepsTheAppRunning() {
		openTile(5);
		fillForm();
		// The form is clicked, its progress dialog cancelled and the screen left before settle
		// runs, yet the inquiry still reaches the store.
		device.view("submit_id").performClick();
		device.frontDialog().onBackPressed();
		device.top().onBackPressed();
		device.settle();
		assertEquals(MenuPage.class, shown().getClass());
		assertEquals("caterer", store.inquiries.get(0).kind);
	}
}
