package brireria;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	/** Launches the app and signs in with the seeded account, then chooses the first city: home shows. */
	protected void signIn() {
		device.launch();
		device.type("email_id", "asha.rao@example.com");
		device.type("pass_id", "asha1234");
		device.tap("login_id");
		device.pick("city_spinner", 1);
	}
}
