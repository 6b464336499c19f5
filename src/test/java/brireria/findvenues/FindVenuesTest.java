/*
 * Tests the Find Venues tile. form signs in, opens tile 1 and fills event, city, date, guests and
 * budget. next_id posts a search, stored as a Quote with source "find", and shows venues_list;
 * back returns to a reset form. Other tests check reused rows, the form's refusals, and that a
 * second search replaces the list and sends the chosen budget mode.
 */
package brireria.findvenues;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import com.zenritro.eventmanager.R;

import brireria.AppTest;
import brireria.bean.FindVenuesItem;
import stubserver.Store;

/** Job 12: the tile "Find Venues", its search form and the list of venues found. */
public class FindVenuesTest extends AppTest {

	/** Signs in, opens the tile and fills the form: a wedding in Pune today for the guests given. */
	private void form(String guests) {
		signIn();
		device.pick("gridViewMenue", 1);
		fill(guests);
	}

	private void fill(String guests) {
		device.pick("event_spinner", 1);
		device.pick("city_spinner", 1);
		device.tap("event_date_id");
		device.answer("positive");
		device.type("no_guest_id", guests);
		device.pick("budget_spinner", 2);
	}

	@Test
	public void searchListsTheMatchingVenuesAndBackShowsTheForm() {
		form("100");
		device.tap("next_id");
		ListView list = (ListView) device.view("venues_list");
		assertEquals(2, list.getCount());
		assertEquals("Grand Orchid", ((FindVenuesItem) list.getItemAtPosition(0)).getVenue_name());
		assertEquals("Riverside Residency", ((FindVenuesItem) list.getItemAtPosition(1)).getVenue_name());
		// Quote 0 is this search, made by user "1", the account signIn uses.
		Store.Quote q = store.quotes.get(0);
		assertEquals("find", q.source);
		assertEquals("1", q.userId);
		device.back();
		assertEquals("Find Venues", ((TextView) device.view("title")).getText().toString());
		// Back shows the form with the event spinner on its prompt, so the earlier choice is not
		// kept.
		assertEquals(0, ((Spinner) device.view("event_spinner")).getSelectedItemPosition());
	}

	/** A row that scrolls in for a space without image, locality or address shows none of another venue's. */
	@Test
	public void aRowScrolledInShowsNothingOfAnotherVenue() {
		// This is the same reused-row check as step four of the wizard, except the name stays, so
		// only locality, address and image are blanked.
		Store.Space copy = halls(6);
		copy.address = copy.image = "";
		copy.locality = "99";
		form("100");
		device.tap("next_id");
		ListView list = (ListView) device.view("venues_list");
		scrollToEnd(list);
		device.waitFor(1000);
		int last = list.getCount() - 1;
		assertEquals(last, list.getLastVisiblePosition());
		assertEquals("", ((TextView) device.inRow(list, last, "locality_id")).getText().toString());
		assertEquals("", ((TextView) device.inRow(list, last, "address_id")).getText().toString());
		assertEquals(R.drawable.img_not_available, shadowOf(((ImageView) device.inRow(list, last, "image")).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void formRefusesTheCityPromptAndShowsTheServersError() {
		form("100");
		// A city prompt is refused locally; guests "0" then reaches the server and its message is
		// shown, and neither attempt stores a quote.
		device.pick("city_spinner", 0);
		device.tap("next_id");
		assertEquals("All Required field(*) must be fiiled!", device.newToast());
		device.pick("city_spinner", 1);
		device.type("no_guest_id", "0");
		device.tap("next_id");
		assertEquals("Please enter a valid number of guests", device.newToast());
		assertEquals(0, store.quotes.size());
	}

	@Test
	public void secondSearchListsOnlyItsVenuesAndSendsTheBudgetMode() {
		form("100");
		device.tap("next_id");
		device.back();
		fill("100");
		device.pick("pp_spinner", 1);
		device.tap("next_id");
		// The list still holds 2 rows after the second search, so the old rows were replaced.
		// Quote 0 sent budgetCriteria "2" with pp_spinner untouched, and quote 1 sent the picked
		// "1".
		assertEquals(2, ((ListView) device.view("venues_list")).getCount());
		assertEquals("2", store.quotes.get(0).budgetCriteria);
		assertEquals("1", store.quotes.get(1).budgetCriteria);
	}
}
