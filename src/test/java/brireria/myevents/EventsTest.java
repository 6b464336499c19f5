package brireria.myevents;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.zenritro.eventmanager.R;

import brireria.AppTest;
import stubserver.Store;

/** Helpers of the My Events, venue options and notification tests: events on the server and lists. */
public abstract class EventsTest extends AppTest {

	/** An event of the signed-in user on the server, days from today, with its EventCreated feed entry. */
	protected Store.Quote event(int days) {
		Store.Quote q = new Store.Quote();
		q.id = store.nextId();
		q.userId = "1";
		q.occasion = "1";
		q.city = "1";
		q.startDate = LocalDate.now().plusDays(days).toString();
		q.capacity = 300;
		q.fname = "Asha";
		q.contact = "9876543210";
		q.email = "asha.rao@example.com";
		q.source = "find";
		q.created = LocalDateTime.now();
		store.quotes.add(q);
		store.addFeed(q, "EventCreated", "Event created", "Your Wedding no. " + q.id + " has been created", List.of());
		return q;
	}

	/** The screen that MainActivity's container shows. */
	protected Fragment shown() {
		return ((FragmentActivity) device.top()).getSupportFragmentManager().findFragmentById(R.id.container);
	}

	protected ListView list(String id) {
		View v = device.view(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The rows a list shows, without the header and footer rows of pull-to-refresh. */
	protected int rows(String id) {
		ListView l = list(id);
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	protected String text(AdapterView<?> l, int position, String id) {
		return ((TextView) device.inRow(l, position, id)).getText().toString();
	}
}
