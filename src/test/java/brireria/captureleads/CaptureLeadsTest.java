/*
 * Walks the Create New Event wizard. Step one takes event details, plus contacts for a signed-out
 * visitor; step two takes venue types or localities, step three services and step four spaces, and
 * a thank-you page ends it. Tests drive views by id through device and then read the stub store's
 * last Quote to see what was sent. recreateStep swaps the current step for a copy built as the
 * system would, to prove state lives in the arguments. tapAndLeave abandons a pending request to
 * prove a late answer does not stop the app.
 */
package brireria.captureleads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.zenritro.eventmanager.R;

import brireria.AppTest;
import brireria.utils.ConstantStrings;
import stubserver.Store;

/** Jobs 7 and 11: an event request through the four steps to the thank-you page. */
public class CaptureLeadsTest extends AppTest {

	/** Step one's event, city, date (today, from the picker), guests and budget. */
	private void details(String guests) {
		// Position 0 of these spinners is the prompt, so 1 picks the first real entry; step one
		// refuses a prompt left selected.
		device.pick("event_spinner", 1);
		device.pick("city_spinner", 1);
		device.tap("event_date_id");
		device.answer("positive");
		device.type("no_guest_id", guests);
		device.pick("budget_id", 2);
	}

	/** Opens Create New Event from the login page and fills step one as a new visitor. */
	private void signedOutStepOne() {
		device.launch();
		device.tap("create_new_event_id");
		visitorDetails();
	}

	private void visitorDetails() {
		details("100");
		device.type("your_name_id", "Meera Joshi");
		device.type("your_number_id", "9000000001");
		device.type("your_email_id", "meera@example.com");
	}

	private Store.Quote lastQuote() {
		// Quotes are appended as the steps post, so the last one belongs to the wizard run under
		// test; this throws if no quote was stored.
		return store.quotes.get(store.quotes.size() - 1);
	}

	/** Puts the step that shows in place of a copy made as the system recreates it: no-argument constructor, saved arguments. */
	private void recreateStep() {
		FragmentActivity activity = (FragmentActivity) device.top();
		// R.id.container holds the current step; the copy keeps its class name and arguments but
		// none of the fields set on the live instance.
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
		Fragment again = Fragment.instantiate(activity, shown.getClass().getName(), shown.getArguments());
		// settle runs the pending main-looper work so the replacement has its views before the
		// next tap.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, again).commit();
		device.settle();
	}

	/** Taps a view and, before its request answers, cancels the progress dialog and leaves the step with back. */
	private void tapAndLeave(String id) {
		// The view is clicked directly and settle runs only after both backs, so the request is
		// still unanswered while its dialog is cancelled and the step is left.
		device.view(id).performClick();
		device.frontDialog().onBackPressed();
		device.top().onBackPressed();
		device.settle();
	}

	private String text(String id) {
		return ((TextView) device.view(id)).getText().toString();
	}

	@Test
	public void signedOutEventGoesThroughFourStepsToThanks() {
		signedOutStepOne();
		device.tap("next_id");
		device.tap("venue_type_spinner");
		// Ticking row 0 of the venue types sends id "1", as the quote's venueTypes check below
		// shows.
		device.tick(0);
		device.answer("positive");
		device.tap("submit");
		// Row 0 of step three is service "1"; the checkbox in step four then picks space "101".
		device.pick("listthird", 0);
		device.tap("submit");
		device.tap("checkbox");
		device.tap("submit");
		assertTrue(text("text"), text("text").contains("1 venue has been asked for a quote"));
		Store.Quote q = lastQuote();
		assertEquals("login", q.source);
		assertEquals("meera@example.com", store.user(q.userId).email);
		assertEquals(List.of("1"), q.venueTypes);
		assertEquals(List.of("1"), q.services);
		assertEquals("101", q.options.get(0).spaceId);
	}

	@Test
	public void signedInEventShortlistsSpacesOfTheTickedLocality() {
		signIn();
		device.pick("gridViewMenue", 0);
		details("100");
		device.tap("location_spinner");
		device.tick(1);
		device.answer("positive");
		device.tap("next_id");
		// later moves on from step two without choosing venue types.
		device.tap("later");
		// Row 2 of step three is service "3"; with locality "12" ticked in step one, the first
		// space offered is 201.
		device.pick("listthird", 2);
		device.tap("submit");
		assertEquals("Sapphire Ballroom", text("space_name_id"));
		device.tap("checkbox");
		device.tap("submit");
		assertTrue(text("text"), text("text").startsWith("Thank you, Asha Rao!"));
		// A signed-in run hides the login button on the thank-you page, while the signed-out run
		// in stepsRecreatedByTheSystemKeepTheirModeAndEvent shows it.
		assertFalse(device.view("login").isShown());
		Store.Quote q = lastQuote();
		assertEquals("1", q.userId);
		assertEquals(List.of("12"), q.localities);
		assertEquals(List.of("3"), q.services);
		assertEquals("201", q.options.get(0).spaceId);
	}

	/** Step four's row that scrolls in for a space without image, name, locality or address shows none of another space's. */
	@Test
	public void stepFourRowScrolledInShowsNothingOfAnotherSpace() {
		// The space from halls(6) has its name, address and image blanked and locality set to
		// "99". Its row must therefore show empty text and the placeholder image, not values from
		// a row reused for another space.
		Store.Space copy = halls(6);
		copy.name = copy.address = copy.image = "";
		copy.locality = "99";
		signedOutStepOne();
		device.tap("next_id");
		device.tap("submit");
		device.pick("listthird", 0);
		device.tap("submit");
		ListView l = (ListView) device.view("listView");
		scrollToEnd(l);
		// The wait lets pending work for the scrolled rows finish before the last row is read.
		device.waitFor(1000);
		int last = l.getCount() - 1;
		assertEquals(last, l.getLastVisiblePosition());
		for (String id : List.of("space_name_id", "locality_id", "address_id"))
			assertEquals(id, "", ((TextView) device.inRow(l, last, id)).getText().toString());
		assertEquals(R.drawable.img_not_available, shadowOf(((ImageView) device.inRow(l, last, "image")).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void stepOneRefusesAPromptedSpinnerAndShowsTheServersError() {
		signedOutStepOne();
		// The prompt left in event_spinner is refused locally. After that is fixed, guests "0"
		// goes to the server and its message is shown as a toast, with no quote stored either
		// time.
		device.pick("event_spinner", 0);
		device.tap("next_id");
		assertEquals("All Required field(*) must be fiiled!", device.newToast());
		device.pick("event_spinner", 1);
		device.type("no_guest_id", "0");
		device.tap("next_id");
		assertEquals("Please enter a valid number of guests", device.newToast());
		assertEquals(0, store.quotes.size());
	}

	@Test
	public void stepsThreeAndFourWantATickAndBackReturnsToStepTwo() {
		signedOutStepOne();
		device.tap("next_id");
		// Step two may be submitted with nothing chosen; only steps three and four demand a tick.
		device.tap("submit");
		device.tap("submit");
		assertEquals("Please select option(s)", device.newToast());
		device.pick("listthird", 0);
		device.tap("submit");
		device.tap("submit");
		assertEquals("Please select space(s)", device.newToast());
		// Two backs go from step four through step three to step two.
		device.back();
		device.back();
		assertTrue(device.view("venue_type_spinner").isShown());
	}

	/** Issue 7: the venue types that arrive once step two shows fill its spinner. */
	@Test
	public void venueTypesLoadedAfterStepTwoOpenedFillItsSpinner() {
		// The types are held back so step two opens with none, then restored on the server. The
		// touch-down on the spinner makes step two fetch them, and the dialog must then list three
		// rows.
		List<Store.Item> types = new ArrayList<>(store.venueTypes);
		store.venueTypes.clear();
		ConstantStrings.allVenueTypes.clear();
		signedOutStepOne();
		device.tap("next_id");
		store.venueTypes.addAll(types);
		device.view("venue_type_spinner").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		device.settle();
		device.tap("venue_type_spinner");
		assertEquals(3, ((AlertDialog) device.frontDialog()).getListView().getAdapter().getCount());
	}

	@Test
	public void budgetModeChosenInStepOneIsSent() {
		signedOutStepOne();
		// Row 1 of pp_spinner is sent as budgetCriteria "1".
		device.pick("pp_spinner", 1);
		device.tap("next_id");
		assertEquals("1", lastQuote().budgetCriteria);
	}

	@Test
	public void stepsRecreatedByTheSystemKeepTheirModeAndEvent() {
		device.launch();
		device.tap("create_new_event_id");
		// A copy is made after each step to check that mode and event survive through arguments
		// alone; the login button still shown at the end confirms the signed-out mode was kept.
		recreateStep();
		visitorDetails();
		device.tap("next_id");
		recreateStep();
		device.tap("later");
		recreateStep();
		device.pick("listthird", 0);
		device.tap("submit");
		recreateStep();
		device.tap("checkbox");
		device.tap("submit");
		recreateStep();
		assertTrue(text("text"), text("text").contains("1 venue has been asked for a quote"));
		assertTrue(device.view("login").isShown());
		assertEquals("101", lastQuote().options.get(0).spaceId);
	}

	@Test
	public void backToStepTwoAndSubmitAgainListsEachServiceOnce() {
		signedOutStepOne();
		device.tap("next_id");
		device.tap("submit");
		// The service count is taken before and after a second submit of step two, so services
		// appended a second time would show as a larger count.
		int services = ((ListView) device.view("listthird")).getCount();
		device.back();
		device.tap("submit");
		assertEquals(services, ((ListView) device.view("listthird")).getCount());
	}

	@Test
	public void refusedSpaceSaveShowsTheErrorAndStaysOnStepFour() {
		signedOutStepOne();
		device.tap("next_id");
		device.tap("submit");
		device.pick("listthird", 0);
		device.tap("submit");
		// Space 101 is deactivated after step four has loaded it, so the server refuses the save
		// with its own message and no option is stored.
		store.space("101").active = "0";
		device.tap("checkbox");
		device.tap("submit");
		assertEquals("No such venue", device.newToast());
		assertTrue(device.view("listView").isShown());
		assertEquals(0, lastQuote().options.size());
	}

	@Test
	public void leavingStepTwoOrFourBeforeItsAnswerKeepsTheAppRunning() {
		signedOutStepOne();
		device.tap("next_id");
		// After leaving step two early, the app is back on step one; visitorDetails refills it
		// before the second attempt.
		tapAndLeave("submit");
		assertTrue(device.view("next_id").isShown());
		visitorDetails();
		device.tap("next_id");
		device.tap("submit");
		device.pick("listthird", 0);
		device.tap("submit");
		device.tap("checkbox");
		tapAndLeave("submit");
		assertTrue(device.view("listthird").isShown());
		// The step-four save reached the server although its answer arrived after the step was
		// left.
		assertEquals(1, lastQuote().options.size());
	}
}
