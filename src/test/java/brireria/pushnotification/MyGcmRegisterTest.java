/*
 * Signing in must register the device's push id with the server once, for user 1 and type android,
 * and that id must match the regid sent in the first mobileData body and be kept in preferences
 * under regId.
 */
package brireria.pushnotification;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import brireria.AppTest;
import brireria.utils.ZenritroPreferences;
import stubserver.Store.Registration;

public class MyGcmRegisterTest extends AppTest {

	@Test
	public void registrationIdReachesTheServerWithTheUserAndIsKept() throws Exception {
		signIn();
		assertEquals(1, store.registrations.size());
		Registration registration = store.registrations.get(0);
		assertEquals("1 android", registration.userId + " " + registration.type);
		assertEquals(new JSONObject(store.mobileData.get(0)).getString("regid"), registration.regid);
		assertEquals(registration.regid, new ZenritroPreferences(device.app).getRegid("regId"));
	}
}
