/*
 * Tests the Settings tile (tile 4): a profile update with name, city and photo, an update the
 * server refuses, the checks of a password change, leaving either form before its reply arrives,
 * and the terms, policy and rate entries. asha() looks the user up in the store on each call, so
 * assertions read what the server holds at that moment.
 */
package brireria.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import brireria.HomeScreenTest;
import brireria.utils.ZenritroPreferences;
import stubserver.Store.User;

public class SettingsJobTest extends HomeScreenTest {

	private User asha() {
		return store.userByEmail("asha.rao@example.com");
	}

	@Test
	public void updateProfileWithPhotoAndCity() throws Exception {
		openTile(4);
		device.tap("rl_update_profile");
		device.type("fname_id", "Ashwini");
		device.pick("city_spinner", 2);
		device.tap("edit_image");
		Intent gallery = device.outside.get(device.outside.size() - 1);
		// The gallery is opened through a chooser, so the GET_CONTENT intent sits in the chooser's
		// EXTRA_INTENT extra.
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		// A 60 by 40 PNG written to a temporary file serves as the picked photo.
		File photo = File.createTempFile("photo", ".png");
		BufferedImage red = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		red.getGraphics().setColor(Color.RED);
		red.getGraphics().fillRect(0, 0, 60, 40);
		ImageIO.write(red, "png", photo);
		device.file(photo.getPath());
		device.tap("update");

		assertEquals("Your profile has been updated", ((TextView) device.view("get_notification")).getText().toString());
		assertEquals("Ashwini", asha().fname);
		assertEquals("2", asha().city);
		BufferedImage sent = ImageIO.read(new ByteArrayInputStream(asha().photo));
		assertNotNull(sent);
		// The uploaded bytes must decode as an image 300 pixels wide, so the 60-pixel-wide pick is
		// scaled up before it is sent.
		assertEquals(300, sent.getWidth());
		// Dismissing the confirmation with OK returns to Settings.
		device.answer("OK");
		assertEquals("Settings", title());
	}

	@Test
	public void updateProfileThatTheServerRefusesShowsItsErrorAndStays() {
		openTile(4);
		device.tap("rl_update_profile");
		device.type("fname_id", "Ashwini");
		// With the tokens cleared the server refuses the update: its message shows as a toast, the
		// form stays open and the stored name is still Asha.
		store.tokens.clear();
		device.tap("update");
		assertEquals("Your session has ended, please sign in again", device.newToast());
		assertEquals("Update Profile", title());
		assertEquals("Asha", asha().fname);
	}

	@Test
	public void changePasswordRefusesEmptyMismatchedAndWrongOldThenChanges() {
		openTile(4);
		device.tap("rl_change_password");
		device.type("old_password_id", "asha1234");
		device.type("new_password_id", "lotus5678");
		// Without a confirmation the app shows its own string resource detail as the toast.
		device.tap("update");
		assertEquals(device.app.getString(com.zenritro.eventmanager.R.string.detail), device.newToast());
		// Fields that are not typed again keep their earlier values, so a confirmation of lotus567
		// against a new password of lotus5678 is a mismatch.
		device.type("confirm_password_id", "lotus567");
		device.tap("update");
		assertEquals("Password mismatched!!", device.newToast());
		// Matching new passwords with a wrong old one reach the server, whose refusal becomes the
		// toast; the stored password stays asha1234.
		device.type("old_password_id", "asha12");
		device.type("confirm_password_id", "lotus5678");
		device.tap("update");
		assertEquals("The old password is wrong", device.newToast());
		assertEquals("asha1234", asha().password);

		device.type("old_password_id", "asha1234");
		device.tap("update");
		assertEquals("Your password has been changed", ((TextView) device.view("get_notification")).getText().toString());
		assertEquals("lotus5678", asha().password);
	}

	/** Taps update, then presses back twice before the reply comes: the spinner, then the screen. */
	private void updateAndLeave() {
		device.view("update").performClick();
		device.frontDialog().onBackPressed();
		device.top().onBackPressed();
		// settle lets the reply arrive after both the spinner and the screen are gone; the title
		// check shows that Settings is back on top.
		device.settle();
		assertEquals("Settings", title());
	}

	@Test
	public void leavingPasswordOrProfileBeforeItsReplyKeepsTheAppRunning() {
		openTile(4);
		device.tap("rl_change_password");
		device.type("old_password_id", "asha1234");
		device.type("new_password_id", "lotus5678");
		device.type("confirm_password_id", "lotus5678");
		updateAndLeave();
		// The change still reaches the server even though its screen was left.
		assertEquals("lotus5678", asha().password);
		device.tap("rl_update_profile");
		device.type("fname_id", "Ashwini");
		updateAndLeave();
		assertEquals("Ashwini", asha().fname);
		// The new first name is also saved to preferences under user_fname.
		assertEquals("Ashwini", new ZenritroPreferences(device.app).getfname("user_fname"));
	}

	@Test
	public void termsPolicyAndRateOpenTheirPages() {
		openTile(4);
		device.tap("rl_terms_conditions");
		assertEquals("Terms & Conditions", title());
		// Terms and policy load their own pages into the same web_policies view; rate the app
		// sends a market details intent for the app's package, read as the last intent sent out.
		assertEquals("https://www.eventhost.example/termsofuse",
				shadowOf((WebView) device.view("web_policies")).getLastLoadedUrl());
		device.tap("back");
		device.tap("rl_policies");
		assertEquals("https://www.eventhost.example/privacypolicy",
				shadowOf((WebView) device.view("web_policies")).getLastLoadedUrl());
		device.tap("back");
		device.tap("rl_rate_app");
		assertEquals("market://details?id=com.zenritro.eventmanager",
				device.outside.get(device.outside.size() - 1).getDataString());
	}
}
