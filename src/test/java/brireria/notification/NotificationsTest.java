/*
 * Tests the feed that position 3 of the menu grid opens. Each event() also adds an EventCreated
 * feed entry, so the row count is the number of events plus any entries added here. Picking a row
 * opens or closes its detail, and the detail's view_detail button goes to the event's venues or to
 * My Events depending on the entry's type. The tests also cover paging, refresh notification and
 * leaving while a load is held offline.
 */
package brireria.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import brireria.activity.MenuPage;
import brireria.myevents.Current;
import brireria.myevents.EventsTest;
import brireria.myevents.ViewDetail;
import stubserver.Store;

/** Native graphics, as the start runs: a pull goes through the list's real layout. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationsTest extends EventsTest {

	@Test
	public void theFeedListsAndARowOpensItsEventsVenues() {
		Store.Quote q = event(20);
		store.addOption(q, store.space("101"));
		store.addFeed(q, "VenuesShortlisted", "Venues shortlisted", "1 venue for your Wedding", List.of("Grand Orchid - Crystal Hall"));
		signIn();
		device.pick("gridViewMenue", 3);
		assertEquals(2, rows("messageList"));
		// Index 1 addresses the first row, as the one-row tests show, so the shortlisting entry,
		// added last, is listed first.
		device.pick("messageList", 1);
		// Takes the text that follows the actual_message label in the screen dump, up to the end
		// of that line.
		assertEquals("1 venue for your Wedding", device.screen().split("\\[actual_message\\] ")[1].split("\n")[0]);
		device.tap("view_detail");
		assertTrue(shown() instanceof ViewDetail);
		assertTrue(device.screen().contains("Grand Orchid - Crystal Hall"));
	}

	@Test
	public void anEventCreatedRowOpensMyEventsAndBackReturnsToTheFeed() {
		event(20);
		signIn();
		device.pick("gridViewMenue", 3);
		device.pick("messageList", 1);
		device.tap("view_detail");
		assertTrue(shown() instanceof Current);
		device.tap("back");
		// Back must restore the feed with its single row rather than an empty list.
		assertTrue(shown() instanceof NotificationFragment);
		assertEquals(1, rows("messageList"));
	}

	@Test
	public void tappingAnOpenRowClosesIt() {
		event(20);
		signIn();
		device.pick("gridViewMenue", 3);
		device.pick("messageList", 1);
		assertEquals(View.VISIBLE, device.view("rl_detail").getVisibility());
		device.pick("messageList", 1);
		assertEquals(View.GONE, device.view("rl_detail").getVisibility());
	}

	/** Coming back to the feed binds its rows again, and the open row stays open. */
	@Test
	public void anOpenRowStaysOpenWhenTheFeedShowsAgain() {
		event(20);
		signIn();
		device.pick("gridViewMenue", 3);
		device.pick("messageList", 1);
		device.tap("view_detail");
		device.tap("back");
		assertEquals(View.VISIBLE, device.view("rl_detail").getVisibility());
		device.pick("messageList", 1);
		assertEquals(View.GONE, device.view("rl_detail").getVisibility());
	}

	@Test
	public void pullingUpAppendsTheNextPageAndFeedOfOtherTypesIsLeftOut() {
		for (int i = 1; i <= 11; i++)
			event(i);
		store.addFeed(store.quotes.get(0), "Message", "A message", "Hello", List.of());
		signIn();
		device.pick("gridViewMenue", 3);
		// Twelve entries exist, but the Message entry is never shown: nine EventCreated rows come
		// first and the pull brings the other two.
		assertEquals(9, rows("messageList"));
		device.pull("messageList", true);
		assertEquals(11, rows("messageList"));
	}

	@Test
	public void aRefreshChangesTheRowsOnlyWhenTheListIsTold() {
		event(1);
		signIn();
		device.pick("gridViewMenue", 3);
		watch("messageList");
		event(2);
		device.pull("messageList", false);
		assertEquals(2, rows("messageList"));
		// As in My Events, untold must stay empty: the new row may reach the list only through a
		// change the list is told of.
		assertTrue(untold.toString(), untold.isEmpty());
	}

	@Test
	public void leavingWhileTheFeedLoadsOfflineIsQuiet() {
		event(1);
		signIn();
		// The feed's load waits until the user has gone offline and left the screen.
		List<Runnable> held = new ArrayList<>();
		// Robolectric's paused AsyncTask shadow now hands each task's work to held instead of
		// running it, so the load waits.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		device.pick("gridViewMenue", 3);
		shadowOf((ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		device.back();
		device.tap("back");
		// The held load runs only after the feed was left offline, and the menu must still be on
		// top once it has finished.
		held.forEach(Runnable::run);
		device.settle();
		assertTrue(shown() instanceof MenuPage);
	}
}
