package brireria;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritro.eventmanager.R;

import java.util.ArrayList;
import java.util.List;

import host.Device;

/** Signed in at home; helpers to read the screen that home's container shows. */
public abstract class HomeScreenTest extends AppTest {

	/** Signs in and taps the home tile at this position. */
	protected void openTile(int position) {
		signIn();
		device.pick("gridViewMenue", position);
	}

	protected String title() {
		return ((TextView) device.view("title")).getText().toString();
	}

	/** The screen that home's container shows. */
	protected Fragment shown() {
		return ((FragmentActivity) device.top()).getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** The texts of each row of a list (header rows left out), as the rows show them. */
	protected List<String> rows(String listId) {
		ListView list = (ListView) Device.list(device.view(listId));
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
			StringBuilder text = new StringBuilder();
			texts(adapter.getView(i, null, list), text);
			rows.add(text.toString().trim());
		}
		return rows;
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
