/*
 * Sends push payloads through device.gcm and checks what the app does with them. A venue message
 * for the conversation on screen reloads that conversation without a notification; any other push
 * posts a notification whose tap opens the matching screen. openConversationWithVenue2 stores one
 * message from venue 2, opens tile 7 and picks row 1, which the first test shows is venue 2's
 * conversation. Here rows is HomeScreenTest's helper, which gives the rows' texts.
 */
package brireria.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

import org.junit.Test;

import brireria.HomeScreenTest;
import brireria.messages.Admin;
import brireria.messages.ViewMessage;
import brireria.myevents.ViewDetail;

public class PushMessageJobTest extends HomeScreenTest {

	private static String venueMessage(String venue) {
		// Builds a venuemessage payload with the venue id in both venue_id and user_one, and the
		// name Venue followed by the id.
		return "{\"type\":\"venuemessage\",\"data\":{\"venue_id\":\"" + venue + "\",\"user_name\":\"Venue " + venue
				+ "\",\"user_one\":\"" + venue + "\"}}";
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void openConversationWithVenue2() {
		store.addMessage("1", "2", "venue", "Our lawn is free on your date");
		openTile(7);
		device.pick("venuelist", 1);
	}

	@Test
	public void messageForTheOpenConversationReloadsIt() {
		openConversationWithVenue2();
		store.addMessage("1", "2", "venue", "Shall we hold it for you?");
		device.gcm(venueMessage("2"));
		List<String> shown = rows("viewMessagelist");
		// After the reload, the new message must appear as the second row.
		assertEquals(2, shown.size());
		assertTrue(shown.get(1).startsWith("Shall we hold it for you?"));
		assertEquals(0, notifications().size());
	}

	@Test
	public void messageForAnotherConversationIsNotifiedAndItsTapOpensThatConversation() {
		openConversationWithVenue2();
		store.addMessage("1", "3", "venue", "Lotus Gardens is free too");
		device.gcm(venueMessage("3"));
		// The open conversation keeps its one row, while the other venue's message goes to a
		// notification whose tap replaces the screen with venue 3's conversation.
		assertEquals(1, rows("viewMessagelist").size());
		assertEquals(1, notifications().size());
		device.tapNotification();
		assertEquals(ViewMessage.class, shown().getClass());
		assertTrue(rows("viewMessagelist").get(0).startsWith("Lotus Gardens is free too"));
	}

	@Test
	public void notificationTapOpensTheAdminConversationOrTheEvent() {
		store.addMessage("1", "0", "admin", "We found three venues for you");
		signIn();
		device.gcm("{\"type\":\"adminmessage\",\"data\":{\"user_name\":\"Admin\",\"user_one\":\"0\"}}");
		device.tapNotification();
		assertEquals(Admin.class, shown().getClass());
		assertTrue(rows("adminMessagelist").get(0).startsWith("We found three venues for you"));

		device.tap("home");
		// A LeadAccept push carries its own title, message and quote id; the notification's text
		// is the message field, and its tap opens ViewDetail.
		device.gcm("{\"type\":\"LeadAccept\",\"title\":\"Lead accepted\",\"message\":\"Grand Orchid accepted your lead\",\"quote_id\":1001}");
		assertEquals("Grand Orchid accepted your lead",
				notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		device.tapNotification();
		assertEquals(ViewDetail.class, shown().getClass());
	}
}
