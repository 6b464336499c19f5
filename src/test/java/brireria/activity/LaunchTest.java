/*
 * Checks a cold launch against the stub server. The five shared catalogue lists in ConstantStrings
 * are emptied first, so only what the launch downloads is counted. The launch must then show
 * LoginPage and fill the cities in server order. Every other catalogue must hold one entry per
 * active store item, and exactly one device record with a non-empty regid must be posted.
 */
package brireria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import brireria.AppTest;
import brireria.bean.CityItem;
import brireria.utils.ConstantStrings;
import stubserver.Store.Item;

public class LaunchTest extends AppTest {

	@Test
	public void launchFillsTheCataloguesRegistersTheDeviceAndOpensLogin() throws Exception {
		// These lists are static and outlive a single test, so without clearing them, entries left
		// by an earlier test would inflate the counts below.
		ConstantStrings.allCities.clear();
		ConstantStrings.allOccasions.clear();
		ConstantStrings.allVenueTypes.clear();
		ConstantStrings.allBudget.clear();
		ConstantStrings.allServiceType.clear();

		device.launch();

		assertEquals(LoginPage.class, device.top().getClass());
		List<String> cities = new ArrayList<>();
		for (CityItem city : ConstantStrings.allCities)
			cities.add(city.getCity_name());
		assertEquals(List.of("Pune", "Mumbai"), cities);
		assertEquals(active(store.occasions), ConstantStrings.allOccasions.size());
		assertEquals(active(store.venueTypes), ConstantStrings.allVenueTypes.size());
		assertEquals(active(store.budgets), ConstantStrings.allBudget.size());
		assertEquals(active(store.serviceTypes), ConstantStrings.allServiceType.size());
		assertEquals(1, store.mobileData.size());
		assertFalse(new JSONObject(store.mobileData.get(0)).optString("regid").isEmpty());
	}

	/**
	 * Counts items whose active flag is exactly "1"; any other value is left out, so flags "1",
	 * "0", "1" give 2.
	 */
	private static int active(List<Item> items) {
		int n = 0;
		for (Item item : items)
			if (item.active.equals("1"))
				n++;
		return n;
	}
}
