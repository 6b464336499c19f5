/*
 * Tests an event's shortlisted venues as ViewDetail lists them, and the screens a row leads to:
 * proposals and their files, the venue detail page with call, message and chat, and the venue's
 * map. openVenues seeds one event twenty days ahead with the given spaces as its options, in that
 * order, then signs in and opens the list from My Events. q keeps that event, so a test can change
 * its options on the server and reopen the list to see the change.
 */
package brireria.myevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenritro.eventmanager.R;

import org.junit.Test;

import brireria.messages.ViewMessage;
import stubserver.Store;

public class VenueOptionsTest extends EventsTest {

	Store.Quote q;

	/** Signs in with an event that has the given spaces as options and opens its venues from My Events. */
	void openVenues(String... spaces) {
		q = event(20);
		for (String s : spaces)
			store.addOption(q, store.space(s));
		signIn();
		device.pick("gridViewMenue", 2);
		device.tap("shortlisted_venues_txt");
	}

	@Test
	public void anEventsVenuesShowTheirStatusAndLatestPrice() {
		openVenues("101", "201", "102");
		// Acceptance is changed on the server after the list has loaded, so back and a second tap
		// fetch it again. "1" shows Availability Confirmed, "0" shows Not Available, and the third
		// option, never set, shows Reply Awaited.
		q.options.get(0).leadAccept = "1";
		q.options.get(1).leadAccept = "0";
		device.back();
		device.tap("shortlisted_venues_txt");
		ListView l = list("listviewdetail");
		assertEquals("Grand Orchid - Crystal Hall", text(l, 0, "venue_txt"));
		assertEquals("Availability Confirmed", text(l, 0, "status_txt"));
		assertEquals("1150/plate", text(l, 0, "price_txt"));
		assertEquals("Not Available", text(l, 1, "status_txt"));
		assertEquals("Reply Awaited", text(l, 2, "status_txt"));
	}

	/** A row that scrolls in for a venue without packages shows no price or remarks of another. */
	@Test
	public void aRowScrolledInForAVenueWithoutPackagesShowsNoPrice() {
		// Seven options make the list scroll, so the last row, space 402, only appears after
		// scrolling, at index 6.
		openVenues("101", "102", "201", "202", "301", "401", "402");
		ListView l = list("listviewdetail");
		scrollToEnd(l);
		assertEquals(6, l.getLastVisiblePosition());
		assertEquals("Seaview Hotel - Skyline Lounge", text(l, 6, "venue_txt"));
		assertEquals("", text(l, 6, "price_txt"));
		assertEquals("", text(l, 6, "comment_txt"));
		assertEquals(View.GONE, device.inRow(l, 6, "rs_icon").getVisibility());
	}

	@Test
	public void aProposalsFilesOpenImagesInlineAndDocumentsInTheViewer() {
		openVenues("101");
		device.tap("view_proposals");
		ListView proposals = list("shared_proposal_list");
		// Position 1 of the proposals is the Gold package; its files list holds two, an image at 1
		// and a document at 0.
		assertEquals("Gold", text(proposals, 1, "package_title"));
		device.tap("files", 1);
		assertEquals(2, list("package_list").getAdapter().getCount());
		device.tap("download", 1);
		// An image is not loaded by URL but written into HTML passed to loadData, with the file as
		// the img source.
		assertTrue(shadowOf((WebView) device.view("webview")).getLastLoadData().data
				.contains("src=\"https://media.example/files/package_2/crystal-hall.jpg\""));
		device.tap("back");
		device.tap("download", 0);
		// A document opens through the Google Docs viewer, with the file's address percent-encoded
		// into the url parameter: each colon becomes %3A and each slash %2F.
		assertEquals("https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fmedia.example%2Ffiles%2Fpackage_2%2Fgold-menu.pdf",
				shadowOf((WebView) device.view("webview")).getLastLoadedUrl());
	}

	@Test
	public void withoutProposalsOrFilesAToastSaysSo() {
		openVenues("102", "402");
		// Row 1 (space 402) has no proposals at all; row 0 (space 102) has proposals, but its
		// first one has no files.
		device.tap("view_proposals", 1);
		assertEquals("No Proposals found", device.newToast());
		device.tap("view_proposals", 0);
		device.tap("files");
		assertEquals("No Attached file found", device.newToast());
	}

	@Test
	public void anEventWithoutVenuesShowsTheServersText() {
		openVenues();
		assertEquals("No venues have been shortlisted for this event yet", ((TextView) device.view("no_data_found")).getText().toString());
	}

	@Test
	public void callingAndMessagingAVenueAreCounted() {
		openVenues("101");
		device.tap("venue_txt");
		assertTrue(device.screen().contains("12 Paud Road, Kothrud"));
		device.tap("call");
		device.tap("send_message");
		// outside keeps the intents sent out of the app in order, so the call comes first and the
		// SMS second. The call number carries the country prefix, while the SMS uses the bare
		// number.
		Intent call = device.outside.get(0), sms = device.outside.get(1);
		assertEquals(Intent.ACTION_CALL + " tel:+919822000101", call.getAction() + " " + call.getData());
		assertEquals("sms:9822000101", sms.getData().toString());
		// Each action must also be counted once on the option held by the server.
		assertEquals(1, q.options.get(0).calls);
		assertEquals(1, q.options.get(0).messages);
	}

	@Test
	public void chatOpensTheVenuesConversationAndBackReturnsToTheVenue() {
		// The venue's message is stored before sign-in, so the conversation opened by chat already
		// holds it.
		store.addMessage("1", "1", "venue", "Your date is free");
		openVenues("101");
		device.tap("venue_txt");
		device.tap("chat");
		assertTrue(shown() instanceof ViewMessage);
		assertTrue(device.screen().contains("Your date is free"));
		device.tap("back");
		assertTrue(shown() instanceof VenueDetailPage);
	}

	@Test
	public void theMapMarksTheVenuesAddress() {
		openVenues("101", "201");
		// The second row, space 201, is opened to show that the marker takes that venue's address
		// and coordinates, not the first row's; latitude is compared within 1e-6.
		device.tap("venue_txt", 1);
		device.tap("map_id");
		MyMap map = (MyMap) shown();
		MarkerOptions marker = ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map))
				.getMap().getMarkers().get(0);
		assertEquals("45 Baner Road, Baner", marker.getTitle());
		assertEquals(18.559, marker.getPosition().latitude, 1e-6);
	}

	@Test
	public void theMapMadeAgainByTheSystemStillMarksTheAddress() {
		openVenues("101");
		device.tap("venue_txt");
		device.tap("map_id");
		// As after a rotation: the system makes the screen again through the no-argument constructor, with its arguments.
		Fragment again = Fragment.instantiate(device.top(), MyMap.class.getName(), shown().getArguments());
		((FragmentActivity) device.top()).getSupportFragmentManager().beginTransaction().replace(R.id.container, again).commit();
		// The commit only schedules the replacement, so settle runs it before the new screen's
		// child map fragment is looked up; the marker then shows MyMap rebuilt from its arguments
		// alone.
		device.settle();
		MarkerOptions marker = ((SupportMapFragment) again.getChildFragmentManager().findFragmentById(R.id.map))
				.getMap().getMarkers().get(0);
		assertEquals("12 Paud Road, Kothrud", marker.getTitle());
	}
}
