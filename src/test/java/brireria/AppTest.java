package brireria;

import java.util.ArrayList;
import java.util.List;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import host.Device;
import stubserver.Server;
import stubserver.Store;

/** Runs the app from its start in the host against a fresh replacement server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Device device;
	protected Store store;

	@Before
	public void startDevice() {
		Server.start();
		Server.reset();
		store = Server.store();
		device = new Device();
	}

	@After
	public void closeApp() {
		device.close();
	}

	/** Lists whose rows changed before the list was told of it, which its next layout throws on. */
	protected final List<String> untold = new ArrayList<>();

	/**
	 * From here on, each background task of the app runs in place, and right after it, before its result
	 * reaches the main thread, the list must still count the rows it was last told of.
	 */
	protected void watch(String listId) {
		ListView list = (ListView) Device.list(device.view(listId));
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			task.run();
			if (list.getAdapter() != null && list.getCount() != list.getAdapter().getCount())
				untold.add(listId + " told of " + list.getCount() + " rows, holds " + list.getAdapter().getCount());
		});
	}

	/** Adds n spaces like Crystal Hall (101) but named "Hall 0" on, so a list of spaces outgrows the screen; answers the last. */
	protected Store.Space halls(int n) {
		Store.Space hall = store.space("101"), copy = null;
		for (int i = 0; i < n; i++) {
			copy = new Store.Space();
			copy.id = "19" + i;
			copy.name = "Hall " + i;
			copy.address = hall.address;
			copy.city = hall.city;
			copy.locality = hall.locality;
			copy.venueType = hall.venueType;
			copy.image = hall.image;
			copy.capacity = hall.capacity;
			copy.minCapacity = hall.minCapacity;
			copy.venue = hall.venue;
			store.spaces.add(copy);
		}
		return copy;
	}

	/** The finger scrolls a list to its end, a screen at a time: the rows that leave the screen are bound again to those that come in. */
	protected void scrollToEnd(ListView list) {
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
			device.settle();
		}
	}

	/** Launches the app and signs in with the seeded account, then chooses the first city: home shows. */
	protected void signIn() {
		device.launch();
		device.type("email_id", "asha.rao@example.com");
		device.type("pass_id", "asha1234");
		device.tap("login_id");
		device.pick("city_spinner", 1);
	}
}
