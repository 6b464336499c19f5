/*
 * Tests the Book Event Services tile at grid position 6. fillForm opens it and sets event, city,
 * today's date and guests; each test then ticks services in the dialog and submits. Ticked
 * services must be sent as comma-joined ids and named in the thank-you text. A choice with nothing
 * ticked must be refused, with no inquiry stored.
 */
package brireria.bookeventservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import brireria.HomeScreenTest;

public class BookEventServicesJobTest extends HomeScreenTest {

	private void fillForm() {
		openTile(6);
		device.pick("event_spinner", 2);
		device.pick("city_spinner", 2);
		device.tap("event_date_image");
		device.answer("positive");
		device.type("no_guest_id", "30");
	}

	@Test
	public void servicesInquiryWithTickedServicesIsSent() {
		fillForm();
		device.tap("service_spinner_plus");
		// Rows 0 and 2 reach the server as "1,3", so here each service id is its row index plus
		// one.
		device.tick(0, 2);
		device.answer("positive");
		device.tap("submit_id");

		assertTrue(((TextView) device.view("get_notification")).getText().toString()
				.contains("for Decorator, DJ for your Birthday Party"));
		assertEquals("service", store.inquiries.get(0).kind);
		assertEquals("1,3", store.inquiries.get(0).fields.get("servicetype"));
		assertEquals("2", store.inquiries.get(0).fields.get("service_inquiry_city"));
	}

	@Test
	public void noServiceTickedIsRefused() {
		fillForm();
		device.tap("service_spinner_plus");
		// Row 1 is ticked and then unticked, leaving nothing chosen when the dialog is confirmed.
		device.tick(1, 1);
		device.answer("positive");
		device.tap("submit_id");
		assertEquals("All Required field(*) must be fiiled!", device.newToast());
		assertEquals(0, store.inquiries.size());
	}
}
