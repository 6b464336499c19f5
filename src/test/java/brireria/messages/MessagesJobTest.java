package brireria.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import brireria.HomeScreenTest;
import stubserver.Store.Message;

public class MessagesJobTest extends HomeScreenTest {

	private Message last() {
		return store.messages.get(store.messages.size() - 1);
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

		device.tap("send");
		assertEquals("Please write the message!", device.newToast());
		assertEquals(13, store.messages.size());
	}
}
