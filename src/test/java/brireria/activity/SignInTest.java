package brireria.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import brireria.AppTest;

public class SignInTest extends AppTest {

	@Test
	public void emailSignInChoosesCityAndOpensHome() {
		signIn();
		assertEquals(MainActivity.class, device.top().getClass());
	}
}
