/*
 * Drives the My Events screen, which position 2 of the menu grid opens, against events seeded on
 * the stub server with event(days). A positive day count puts the event on the current tab and a
 * negative one on the past tab, as the row counts here show. Most tests seed the store before
 * signIn, so the first load already sees those events. Pulls then exercise paging in tens: a pull
 * up appends and a pull down reloads the first page. The tests also cover offline pulls, row
 * reuse, the empty state, back navigation between tabs and screens, and a token the server no
 * longer accepts.
 */
package brireria.myevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import brireria.activity.LoginPage;
import stubserver.Store;

/** Native graphics, as the start runs: a pull goes through the list's real layout. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyEventsTest extends EventsTest {

	/**
	 * Formats the date that many days from today as the rows are expected to show it: two-digit
	 * day, short month and two-digit year, at midnight in the default zone. The month name follows
	 * the default locale, so the app and the test must share that locale for the screen check to
	 * match.
	 */
	static String shownDate(int days) {
		return new SimpleDateFormat("dd-MMM-yy").format(Date.from(LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant()));
	}

	@Test
	public void myEventsListsCurrentEventsAndPastOnesOnTheirTab() {
		event(10);
		event(-10);
		signIn();
		device.pick("gridViewMenue", 2);
		// Only the future event is listed on the first tab; the past one appears after the tap on
		// rl_past_event.
		assertEquals(1, rows("listevents"));
		assertTrue(device.screen().contains(shownDate(10)));
		device.tap("rl_past_event");
		assertEquals(1, rows("listevents"));
		assertTrue(device.screen().contains(shownDate(-10)));
	}

	@Test
	public void pullingUpAppendsTheNextTenAndPullingDownStartsAgain() {
		for (int i = 1; i <= 12; i++)
			event(i);
		signIn();
		device.pick("gridViewMenue", 2);
		// With twelve future events the first load stops at ten, the pull up fetches the remaining
		// two, and the pull down reloads from the first page, dropping back to ten.
		assertEquals(10, rows("listevents"));
		device.pull("listevents", true);
		assertEquals(12, rows("listevents"));
		device.pull("listevents", false);
		assertEquals(10, rows("listevents"));
	}

	@Test
	public void aRefreshChangesTheListThatShowsOnlyWhenTheMainThreadTellsIt() {
		event(5);
		event(-5);
		signIn();
		device.pick("gridViewMenue", 2);
		// The first pass works on the current tab with a new event six days ahead. The second
		// pass, after the tap that ends the first, works on the past tab with one six days back.
		for (int days : new int[] { 6, -6 }) {
			assertEquals(1, rows("listevents"));
			watch("listevents");
			event(days);
			device.pull("listevents", false);
			assertEquals(2, rows("listevents"));
			// untold gathers what the watch on the list saw change without the list being told, so
			// it must be empty after the refresh; its text serves as the failure message.
			assertTrue(untold.toString(), untold.isEmpty());
			device.tap("rl_past_event");
		}
	}

	@Test
	public void backOnATabPullingUpFetchesThePageAfterTheOnesShown() {
		for (int i = 1; i <= 12; i++) {
			event(i);
			event(-i);
		}
		signIn();
		device.pick("gridViewMenue", 2);
		// Each tab is paged to all twelve, then rl_current and back put PastEvent on top again. A
		// pull up there must fetch the page after the twelve already shown, so nothing is added
		// twice and the count stays twelve; the same holds on Current after the second back.
		device.pull("listevents", true);
		device.tap("rl_past_event");
		device.pull("listevents", true);
		device.tap("rl_current");
		device.tap("back");
		assertTrue(shown() instanceof PastEvent);
		device.pull("listevents", true);
		assertEquals(12, rows("listevents"));
		device.tap("back");
		assertTrue(shown() instanceof Current);
		device.pull("listevents", true);
		assertEquals(12, rows("listevents"));
	}

	@Test
	public void eventsAddedAfterAPullPastTheEndComeWithTheNextPull() {
		for (int i = 1; i <= 10; i++) {
			event(i);
			event(-i);
		}
		signIn();
		device.pick("gridViewMenue", 2);
		for (int sign : new int[] { 1, -1 }) {
			// With exactly ten events the pull up finds nothing more and the list stays at ten.
			// The two events added afterwards, 11 and 12 days ahead (or back when sign is -1),
			// must still arrive with the next pull.
			device.pull("listevents", true);
			assertEquals(10, rows("listevents"));
			event(11 * sign);
			event(12 * sign);
			device.pull("listevents", true);
			assertEquals(12, rows("listevents"));
			device.tap("rl_past_event");
		}
	}

	@Test
	public void pullingUpOfflineAddsNothing() {
		for (int i = 1; i <= 12; i++) {
			event(i);
			event(-i);
		}
		signIn();
		device.pick("gridViewMenue", 2);
		ConnectivityManager cm = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// tab names the tab tapped after each pass: the first pass checks the current tab, and the
		// second, with null, checks the past tab and taps nothing.
		for (String tab : new String[] { "rl_past_event", null }) {
			device.pull("listevents", true);
			assertEquals(12, rows("listevents"));
			// With no active network the pull up must keep the twelve rows and show the toast; the
			// saved network info is put back before moving on.
			Shadows.shadowOf(cm).setActiveNetworkInfo(null);
			device.pull("listevents", true);
			assertEquals(12, rows("listevents"));
			assertEquals("No internet connection. Please try again.", device.newToast());
			Shadows.shadowOf(cm).setActiveNetworkInfo(online);
			if (tab != null)
				device.tap(tab);
		}
	}

	/** A row that scrolls in for an event without occasion name or readable date shows none of another event's. */
	@Test
	public void aRowScrolledInShowsNoTextOfAnotherEvent() {
		for (int i = 1; i <= 11; i++)
			event(i);
		Store.Item unnamed = new Store.Item();
		unnamed.id = "9";
		unnamed.name = "";
		store.occasions.add(unnamed);
		// q is the same object event() put in store.quotes, so these changes before signing in are
		// what the server serves: an occasion id whose name is empty, a date that cannot be read
		// and 120 guests.
		Store.Quote q = event(12);
		q.occasion = "9";
		q.startDate = "TBD";
		q.capacity = 120;
		signIn();
		device.pick("gridViewMenue", 2);
		device.pull("listevents", true);
		device.pull("listevents", true);
		ListView l = list("listevents");
		// The row must have scrolled into view before its texts are read; an empty occasion and
		// date mean nothing was left over from the event whose view the row reuses.
		assertTrue(l.getLastVisiblePosition() >= 12);
		assertEquals("", text(l, 12, "occasion_txt"));
		assertEquals("", text(l, 12, "event_date_txt"));
		assertEquals("120", text(l, 12, "guest_txt"));
	}

	@Test
	public void withoutEventsTheCreateEventPanelShows() {
		signIn();
		device.pick("gridViewMenue", 2);
		assertEquals(View.VISIBLE, device.view("rl_get_quote").getVisibility());
		assertTrue(device.screen().contains("You have no upcoming events."));
	}

	@Test
	public void backFromAnEventsVenuesAndFromPastEventsKeepsTheList() {
		event(5);
		event(-5);
		signIn();
		device.pick("gridViewMenue", 2);
		device.tap("shortlisted_venues_txt");
		assertTrue(shown() instanceof ViewDetail);
		device.tap("back");
		// Going to ViewDetail and back, then to the past tab and back, must leave Current showing
		// the future event's date rather than an empty list.
		device.tap("rl_past_event");
		device.tap("back");
		assertTrue(shown() instanceof Current);
		assertTrue(device.screen().contains(shownDate(5)));
	}

	@Test
	public void aTokenTheServerNoLongerKnowsOpensTheLoginPage() {
		event(5);
		signIn();
		// Clearing the server's tokens after sign-in gets the next My Events request refused,
		// which must lead to LoginPage before any row appears.
		store.tokens.clear();
		device.pick("gridViewMenue", 2);
		assertEquals(LoginPage.class, device.top().getClass());
		assertFalse(device.screen().contains(shownDate(5)));
	}
}
