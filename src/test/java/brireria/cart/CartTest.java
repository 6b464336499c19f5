/*
 * Tests the cart on the Find Venues result list. Picking a row adds its venue and the top-bar
 * badge shows the count. Tapping the badge opens a popup, where view_now opens the cart list and
 * clear_cart empties it. The cart stops at fifteen, and get_quote sends one Quote with an option
 * per remaining venue, after which the badge reads zero.
 */
package brireria.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import org.junit.Test;

import brireria.AppTest;
import stubserver.Store;

/** Job 13: the cart of found venues, its badge and popup, the cart screen and its quote request. */
public class CartTest extends AppTest {

	/** Signs in and finds venues for a wedding in Pune today for 100 guests. */
	private void found() {
		signIn();
		device.pick("gridViewMenue", 1);
		device.pick("event_spinner", 1);
		device.pick("city_spinner", 1);
		device.tap("event_date_id");
		device.answer("positive");
		device.type("no_guest_id", "100");
		device.pick("budget_spinner", 2);
		device.tap("next_id");
	}

	/** The number on the cart badge of the top bar. */
	private String badge() {
		// The badge is the cart_count text inside rl_cart, compared as a string so "0" after
		// clearing is checked exactly.
		return ((TextView) device.view("rl_cart").findViewById(R.id.cart_count)).getText().toString();
	}

	@Test
	public void cartOfFoundVenuesAsksThemForQuotes() {
		found();
		device.pick("venues_list", 0);
		device.pick("venues_list", 1);
		assertEquals("2", badge());
		device.tap("rl_cart");
		device.tap("view_now");
		assertEquals(2, ((ListView) device.view("listcart")).getCount());
		// Deleting cart row 1 leaves the venue from row 0, whose space 101 is the only one quoted.
		device.tap("delete", 1);
		assertEquals("1", badge());
		device.tap("get_quote");
		assertEquals("Your request has been sent to 1 venue",
				((TextView) device.view("get_notification")).getText().toString());
		Store.Quote q = store.quotes.get(0);
		assertEquals(1, q.options.size());
		assertEquals("101", q.options.get(0).spaceId);
		assertEquals("0", badge());
	}

	@Test
	public void cartHoldsFifteenVenuesAndClearsToEmpty() {
		// Sixteen spaces of one new venue in city 1, for 10 to 500 guests, give the search in
		// found() more than fifteen rows to pick.
		Store.Venue v = new Store.Venue();
		v.id = "9";
		v.name = "Hall Street";
		for (int i = 0; i < 16; i++) {
			Store.Space sp = new Store.Space();
			sp.id = "90" + i;
			sp.name = "Hall " + i;
			sp.address = i + " Hall Street";
			sp.city = "1";
			sp.locality = "11";
			sp.venueType = "1";
			sp.image = "";
			sp.capacity = 500;
			sp.minCapacity = 10;
			sp.minPrice = 900;
			sp.venue = v;
			store.spaces.add(sp);
		}
		store.venues.add(v);
		found();
		for (int i = 0; i < 16; i++)
			device.pick("venues_list", i);
		// The sixteenth pick is refused with the toast, so the badge stops at 15; picking row 0
		// again takes it out, giving 14.
		assertEquals("You can only have 15 values in Cart.", device.newToast());
		assertEquals("15", badge());
		device.pick("venues_list", 0);
		assertEquals("14", badge());
		device.tap("rl_cart");
		assertTrue(device.view("rl_cart_option").isShown());
		device.tap("clear_cart");
		assertEquals("0", badge());
		// Once the cart is empty the view-now row of the popup hides, and tapping the badge only
		// shows the toast.
		assertFalse(device.view("rl_view_now").isShown());
		device.tap("rl_cart");
		assertEquals("Empty Cart! Please select venues first.", device.newToast());
	}

	@Test
	public void venuePickedAfterClearingIsTheCartsOnlyVenue() {
		found();
		device.pick("venues_list", 0);
		device.pick("venues_list", 1);
		device.tap("rl_cart");
		device.tap("clear_cart");
		// Row 1 picked after clearing must be the only cart entry, so nothing picked before
		// clear_cart may return.
		device.pick("venues_list", 1);
		device.tap("rl_cart");
		device.tap("view_now");
		assertEquals(1, ((ListView) device.view("listcart")).getCount());
		assertEquals("1", badge());
	}
}
