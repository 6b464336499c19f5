/*
 * Tests the Messages tile at grid position 7. The venue tab lists conversations, picking one opens
 * ViewMessage, rl_admin opens the admin thread, and both threads send through chat and send.
 * Threads show the newest ten messages, loadmore puts older ones above, venue rows load in pages
 * on pull, and a gcm push reloads the newest page. After watch, the assertions require untold to
 * be empty, which the test names tie to the list being told of each page.
 */
package brireria.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.zenritro.eventmanager.R;

import brireria.HomeScreenTest;
import stubserver.Store;
import stubserver.Store.Message;

public class MessagesJobTest extends HomeScreenTest {

	private Message last() {
		return store.messages.get(store.messages.size() - 1);
	}

	/** The venue rows of the venue tab (its list's footer row left out). */
	private long halls() {
		// Counting only rows that contain "Hall " leaves out the footer row and any venue not made
		// by the paging test.
		return rows("venuelist").stream().filter(row -> row.contains("Hall ")).count();
	}

	@Test
	public void venueConversationIsReadAndAnswered() {
		store.addMessage("1", "2", "venue", "Our lawn is free on your date");
		openTile(7);
		assertTrue(rows("venuelist").toString(), rows("venuelist").get(0).contains("Riverside Residency"));
		device.pick("venuelist", 1);
		assertTrue(rows("viewMessagelist").get(0).startsWith("Our lawn is free on your date"));

		device.type("chat", "Please send the prices");
		device.tap("send");
		// The reply is stored for venue "2" with sender "user" and shows as the second row, after
		// the venue's message.
		assertEquals("2", last().venueId);
		assertEquals("user", last().from);
		List<String> shown = rows("viewMessagelist");
		assertEquals(2, shown.size());
		assertTrue(shown.get(1).startsWith("Please send the prices"));

		device.back();
		assertTrue(rows("venuelist").get(0).contains("Riverside Residency"));
	}

	@Test
	public void adminConversationIsReadAndAnswered() {
		store.addMessage("1", "0", "admin", "Welcome to EventDesk");
		openTile(7);
		device.tap("rl_admin");
		assertTrue(rows("adminMessagelist").get(0).startsWith("Welcome to EventDesk"));

		device.type("chat", "Thank you");
		device.tap("send");
		assertEquals("0", last().venueId);
		assertTrue(rows("adminMessagelist").get(1).startsWith("Thank you"));
	}

	@Test
	public void loadMoreAppendsOlderPageAboveAndEmptyMessageIsRefused() {
		// Thirteen messages give a first page of the newest ten, notes 4 to 13. loadmore adds
		// notes 1 to 3 above them, so the list runs oldest first; the trailing space keeps "note 1
		// " from matching "note 13".
		for (int i = 1; i <= 13; i++)
			store.addMessage("1", "2", "venue", "note " + i);
		openTile(7);
		device.pick("venuelist", 1);
		List<String> shown = rows("viewMessagelist");
		assertEquals(10, shown.size());
		assertTrue(shown.get(0).startsWith("note 4 "));
		device.tap("loadmore");
		shown = rows("viewMessagelist");
		assertEquals(13, shown.size());
		assertTrue(shown.get(0).startsWith("note 1 "));
		assertTrue(shown.get(12).startsWith("note 13 "));

		// chat is empty at this point, so send is refused and the store still holds thirteen
		// messages.
		device.tap("send");
		assertEquals("Please write the message!", device.newToast());
		assertEquals(13, store.messages.size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void venuePagesGoOnAfterAConversationAndTheListIsToldOfEachPage() {
		// Twelve new venues, each with one message, make two pages: ten venue rows at first and
		// twelve after one pull.
		for (int i = 1; i <= 12; i++) {
			Store.Venue v = new Store.Venue();
			v.id = store.nextId();
			v.name = "Hall " + i;
			store.venues.add(v);
			store.addMessage("1", v.id, "venue", "Hello from hall " + i);
		}
		openTile(7);
		watch("venuelist");
		assertEquals(10, halls());
		device.pull("venuelist", true);
		assertEquals(12, halls());
		// Opening a conversation and coming back must not reset paging; another pull still shows
		// twelve, with no venue repeated.
		device.pick("venuelist", 1);
		device.back();
		device.pull("venuelist", true);
		assertEquals(12, halls());
		assertTrue(untold.toString(), untold.isEmpty());
	}

	@Test
	public void adminThreadComesBackFromTheVenuesTabAndANewMessageAfterOlderOnesReloadsTheNewest() {
		for (int i = 1; i <= 13; i++)
			store.addMessage("1", "0", "admin", "memo " + i);
		openTile(7);
		device.tap("rl_admin");
		// Going to the venue tab and back must bring the admin thread back, since the next steps
		// use adminMessagelist.
		device.tap("rl_venue");
		device.back();
		watch("adminMessagelist");
		device.tap("loadmore");
		assertEquals(13, rows("adminMessagelist").size());
		// After loadmore shows thirteen, a new message and its push reload only the newest page of
		// ten, which ends with memo 14.
		store.addMessage("1", "0", "admin", "memo 14");
		device.gcm("{\"type\":\"adminmessage\",\"data\":{\"user_name\":\"Admin\",\"user_one\":\"0\"}}");
		List<String> shown = rows("adminMessagelist");
		assertEquals(10, shown.size());
		assertTrue(shown.get(9).startsWith("memo 14 "));
		assertTrue(untold.toString(), untold.isEmpty());
	}

	@Test
	public void aNewMessageAfterOlderOnesReloadsTheNewestAndARecreatedConversationKeepsItsVenue() {
		for (int i = 1; i <= 13; i++)
			store.addMessage("1", "2", "venue", "note " + i);
		openTile(7);
		device.pick("venuelist", 1);
		watch("viewMessagelist");
		device.tap("loadmore");
		assertEquals(13, rows("viewMessagelist").size());
		store.addMessage("1", "2", "venue", "note 14");
		device.gcm("{\"type\":\"venuemessage\",\"data\":{\"venue_id\":\"2\",\"user_name\":\"Venue 2\",\"user_one\":\"2\"}}");
		List<String> shown = rows("viewMessagelist");
		assertEquals(10, shown.size());
		assertTrue(shown.get(9).startsWith("note 14 "));
		assertTrue(untold.toString(), untold.isEmpty());

		// The system recreates the screen (after a rotation) through the no-argument constructor.
		FragmentActivity top = (FragmentActivity) device.top();
		// The copy is built from ViewMessage's arguments alone. Its first row must still come from
		// venue 2: after note 14, note 5 is the oldest of the newest ten.
		Fragment again = Fragment.instantiate(top, ViewMessage.class.getName(), shown().getArguments());
		top.getSupportFragmentManager().beginTransaction().replace(R.id.container, again).commit();
		device.settle();
		assertTrue(rows("viewMessagelist").get(0).startsWith("note 5 "));
	}
}
