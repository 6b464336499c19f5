package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The host's part: plays the phone for the app under Robolectric, which only records what the app
 * starts. It runs the activities and services that the app starts, finishes what the app finishes,
 * lets the clock and the main thread run while the app's background work completes, and gives the
 * user's input to the views. The start (Session) and the tests drive the app through it.
 */
public class Device {

	public final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<ServiceController<? extends Service>> services = new ArrayList<>();
	/** Intents for screens outside the app (dialler, browser, gallery), kept in the order sent. */
	public final List<Intent> outside = new ArrayList<>();
	private int toastsShown;
	private int startId;
	private long clock = System.nanoTime();

	/** Android's clock shows the real time, as the app's own calls see it (date pickers compare the two). */
	public Device() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	/** Starts the manifest's launcher activity and lets the app run (its splash too) until it is idle. */
	public Activity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ComponentName name = new ComponentName(app.getPackageName(),
				app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
		start(launcher.setComponent(name));
		settle();
		// A launcher that waits on a timer (a splash screen) is waited for, as the user does.
		for (long end = System.currentTimeMillis() + 5000; top() != null && top().getClass().getName().equals(name.getClassName())
				&& shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0 && System.currentTimeMillis() < end;) {
			waitFor(100);
		}
		return top();
	}

	/** Closes the app as the user does by swiping it away: every screen and service of the app ends. */
	public void close() {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		while (!stack.isEmpty()) {
			stack.remove(stack.size() - 1).stop().destroy();
		}
		while (!services.isEmpty()) {
			services.remove(services.size() - 1).destroy();
		}
		settle();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main thread, the clock and what the app starts or finishes, until nothing happens for a while. */
	public void settle() {
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 4 && System.currentTimeMillis() < end) {
			if (step()) {
				quiet = 0;
				pause(20);
			} else {
				quiet++;
				pause(60);
			}
		}
	}

	/** Lets time pass for the app as it would on the phone. */
	public void waitFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
			pause(20);
		}
		settle();
	}

	private boolean step() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Work of the app's AsyncTasks still running counts too: the user waits for its answer.
		boolean busy = !looper.isIdle() || working();
		long now = System.nanoTime();
		looper.idleFor(Duration.ofNanos(now - clock));
		clock = now;
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			busy = true;
			startService(next);
		}
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			busy = true;
			start(next);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
				busy = true;
				boolean wasTop = i == stack.size() - 1;
				if (wasTop) {
					controller.pause();
				}
				controller.stop().destroy();
				stack.remove(i);
				if (wasTop && !stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume().visible();
				}
			}
		}
		for (int i = services.size() - 1; i >= 0; i--) {
			if (shadowOf(services.get(i).get()).isStoppedBySelf()) {
				busy = true;
				services.remove(i).destroy();
			}
		}
		// The app's background work (its AsyncTasks) keeps the phone busy until it ends.
		if (working()) {
			busy = true;
			pause(20);
		}
		return busy || !looper.isIdle();
	}

	/** Whether the app's background tasks (AsyncTask) still run or wait to run. */
	private static boolean working() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		Class<? extends Activity> type;
		try {
			type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (Exception e) {
			outside.add(intent);
			System.out.println("[outside the app] " + intent.toUri(0));
			return;
		}
		int flags = intent.getFlags();
		if ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass() == type) {
					if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
						while (stack.size() > i + 1) {
							stack.remove(stack.size() - 1).pause().stop().destroy();
							stack.get(i).restart().resume();
						}
					}
					if (i == stack.size() - 1) {
						stack.get(i).pause().newIntent(intent).resume();
						return;
					}
					break;
				}
			}
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		stack.add(controller);
		controller.setup();
		if (stack.size() > 1 && !controller.get().isFinishing()) {
			stack.get(stack.size() - 2).stop();
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		for (ServiceController<? extends Service> running : services) {
			if (running.get().getClass().getName().equals(name)) {
				running.withIntent(intent).startCommand(0, ++startId);
				return;
			}
		}
		try {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
			ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
			services.add(controller);
			controller.create().startCommand(0, ++startId);
		} catch (ClassNotFoundException e) {
			outside.add(intent);
		}
	}

	// ---- the user's input ----

	private int id(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) {
			throw new IllegalArgumentException("no id " + idName);
		}
		return id;
	}

	/** The view with this id name, in the front dialog first, then in the top screen; one that shows comes first. */
	public View view(String idName) {
		int id = id(idName);
		for (View root : windows()) {
			View found = firstShown(root, v -> v.getId() == id ? v : null);
			if (found != null) {
				return found;
			}
		}
		for (View root : windows()) {
			View found = root.findViewById(id);
			if (found != null && !besidePager(found)) {
				return found;
			}
		}
		throw new IllegalArgumentException("no view " + idName + " on this screen");
	}

	/** The first match among the views that show, leaving out a pager's pages beside the one that shows. */
	private static View firstShown(View view, Function<View, View> match) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		View found = match.apply(view);
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View child = ((ViewGroup) view).getChildAt(i);
			if (!besidePager(view, child)) {
				found = firstShown(child, match);
			}
		}
		return found;
	}

	/** Whether a view lies in a pager's page beside the one that shows. */
	private static boolean besidePager(View view) {
		for (; view.getParent() instanceof View; view = (View) view.getParent()) {
			if (besidePager((View) view.getParent(), view)) {
				return true;
			}
		}
		return false;
	}

	/** Whether a child is a pager's page laid out beside the pager's screen, where the user can't see or tap it. */
	private static boolean besidePager(View parent, View child) {
		return parent instanceof ViewPager
				&& (child.getRight() <= parent.getScrollX() || child.getLeft() >= parent.getScrollX() + parent.getWidth());
	}

	/** Taps a view; as on the phone, a view that takes no clicks passes the tap to its nearest clickable parent. */
	public void tap(String idName) {
		click(view(idName));
	}

	/** Taps the view with this id name in a row of the list that shows (the row counts header rows, as pick does). */
	public void tap(String idName, int row) {
		for (View root : windows()) {
			View found = firstShown(root, v -> v instanceof AbsListView && row < ((AbsListView) v).getCount()
					? inRow((AbsListView) v, row, idName) : null);
			if (found != null) {
				click(found);
				return;
			}
		}
		throw new IllegalArgumentException("no " + idName + " in row " + row);
	}

	/** A view of a list's row (the position counts header rows): in the row that shows, else as the list draws the row. */
	public View inRow(AdapterView<?> list, int position, String idName) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			row = list.getAdapter().getView(position, null, list);
		}
		return row.findViewById(id(idName));
	}

	private void click(View target) {
		while (!target.isClickable() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		target.performClick();
		settle();
	}

	public void type(String idName, String text) {
		TextView field = (TextView) view(idName);
		field.requestFocus();
		field.setText(text);
		settle();
	}

	/** Picks a position of a spinner or a list (for a list, the position counts its header rows). */
	public void pick(String idName, int position) {
		AdapterView<?> list = list(view(idName));
		if (list == null) {
			throw new IllegalArgumentException("no list " + idName);
		}
		pick(list, position);
	}

	/** The list of a view: the view itself, or the list inside it (as in a pull-to-refresh list), else null. */
	public static AdapterView<?> list(View view) {
		if (view instanceof AdapterView) {
			return (AdapterView<?>) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AdapterView<?> found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void pick(AdapterView<?> list, int position) {
		if (list instanceof Spinner) {
			// As a tap in the drop-down: the listener hears it once (Robolectric's setSelection(int) tells it twice).
			((Spinner) list).setSelection(position, false);
		} else {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
			View row = list.getAdapter().getView(position, null, list);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		settle();
	}

	/** The finger pulls a pull-to-refresh list down (refresh) or up (more): it first scrolls the list to that end, then drags on. */
	public void pull(String idName, boolean up) {
		PullToRefreshListView pulled = (PullToRefreshListView) view(idName);
		ListView list = pulled.getRefreshableView();
		for (int i = 0; i < 5 && (up ? list.getLastVisiblePosition() < list.getCount() - 1 : list.getFirstVisiblePosition() > 0); i++) {
			drag(pulled, up ? -1 : 1);
		}
		drag(pulled, up ? -1 : 1);
	}

	private void drag(View view, int direction) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A finger moves in small steps: a list's pull-to-refresh goes from pull to release only past its footer's height.
		for (int i = 1; i <= 60; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + direction * 10 * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, x, y + direction * 600, 0));
		settle();
	}

	/** Ticks (or unticks) items of the front dialog's multi-choice list. */
	public void tick(int... positions) {
		ListView list = ((AlertDialog) frontDialog()).getListView();
		for (int position : positions) {
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		}
		settle();
	}

	/** Answers the front dialog: "positive", "negative", "neutral", or the text of one of its views. */
	public void answer(String button) {
		Dialog dialog = frontDialog();
		int which = button.equals("positive") ? DialogInterface.BUTTON_POSITIVE
				: button.equals("negative") ? DialogInterface.BUTTON_NEGATIVE
				: button.equals("neutral") ? DialogInterface.BUTTON_NEUTRAL : 0;
		if (which != 0 && dialog instanceof AlertDialog) {
			((AlertDialog) dialog).getButton(which).performClick();
		} else {
			View found = withText(dialog.getWindow().getDecorView(), button);
			if (found == null) {
				throw new IllegalArgumentException("no button " + button);
			}
			found.performClick();
		}
		settle();
	}

	/** The phone's menu key, then the item with this id name of the options menu that opens. */
	public void menu(String idName) {
		Activity top = top();
		Menu menu = new PopupMenu(top, top.getWindow().getDecorView()).getMenu();
		top.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		top.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		MenuItem item = menu.findItem(id(idName));
		if (item == null || !item.isVisible()) {
			throw new IllegalArgumentException("no menu item " + idName);
		}
		top.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		settle();
	}

	/** Answers the screen outside the app that the app last started for a result, as a gallery does: with this file. */
	public void file(String path) {
		ShadowActivity.IntentForResult asked = shadowOf(top()).getNextStartedActivityForResult();
		if (asked == null) {
			throw new IllegalStateException("no screen waits for a result");
		}
		shadowOf(top()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
		settle();
	}

	public void back() {
		Dialog dialog = frontDialogOrNull();
		if (dialog != null) {
			dialog.onBackPressed();
		} else {
			top().onBackPressed();
		}
		settle();
	}

	/** Delivers a GCM message to the app as GCM's RECEIVE broadcast. */
	public void gcm(String json) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory(app.getPackageName()).setPackage(app.getPackageName());
		intent.putExtra("message", json);
		app.sendBroadcast(intent);
		settle();
	}

	/** Taps the newest notification: its PendingIntent is sent as the system would. */
	public void tapNotification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		if (all.isEmpty()) {
			throw new IllegalStateException("no notification");
		}
		Notification newest = all.get(0);
		for (Notification n : all) {
			if (n.when >= newest.when) {
				newest = n;
			}
		}
		Intent intent = shadowOf(newest.contentIntent).getSavedIntent();
		if ((newest.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
			manager.cancelAll();
		}
		start(intent);
		settle();
	}

	// ---- what the screen shows ----

	private List<View> windows() {
		List<View> roots = new ArrayList<>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				roots.add(dialogs.get(i).getWindow().getDecorView());
			}
		}
		if (top() != null) {
			roots.add(top().getWindow().getDecorView());
		}
		return roots;
	}

	public Dialog frontDialogOrNull() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	public Dialog frontDialog() {
		Dialog dialog = frontDialogOrNull();
		if (dialog == null) {
			throw new IllegalStateException("no dialog shows");
		}
		return dialog;
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text of the newest toast, when one was shown since the last call, else null. */
	public String newToast() {
		int shown = shadowOf(app).getShownToasts().size();
		if (shown == toastsShown) {
			return null;
		}
		toastsShown = shown;
		return ShadowToast.getTextOfLatestToast();
	}

	/** The visible texts of the screen, front dialog first, each with its view's id name. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity top = top();
		out.append("== ").append(top == null ? "(no screen)" : top.getClass().getSimpleName()).append(" ==\n");
		String toast = newToast();
		if (toast != null) {
			out.append("toast: ").append(toast).append('\n');
		}
		for (View root : windows()) {
			if (root != (top == null ? null : top.getWindow().getDecorView())) {
				out.append("-- dialog --\n");
			}
			texts(root, out, "");
		}
		return out.toString();
	}

	private void texts(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
				? app.getResources().getResourceEntryName(view.getId()) : "";
		String tag = id.isEmpty() ? "" : "[" + id + "] ";
		if (view instanceof Spinner) {
			Object item = ((Spinner) view).getSelectedItem();
			out.append(indent).append(tag).append("spinner: ").append(item == null ? "" : item)
					.append(" (").append(((Spinner) view).getCount()).append(" items)\n");
			return;
		}
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			out.append(indent).append(tag).append("web: ").append(web.getLastLoadedUrl() != null ? web.getLastLoadedUrl()
					: web.getLastLoadData() != null ? "loaded data (" + web.getLastLoadData().mimeType + ")" : "").append('\n');
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().toString();
			if (shown.isEmpty() && text.getHint() != null && text instanceof EditText) {
				shown = "(" + text.getHint() + ")";
			}
			if (!shown.isEmpty() || view instanceof EditText || view instanceof Checkable) {
				String check = view instanceof Checkable ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "";
				out.append(indent).append(tag).append(check).append(shown.replace('\n', ' ')).append('\n');
			}
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			String inner = indent;
			if (view instanceof AdapterView && !tag.isEmpty()) {
				out.append(indent).append(tag).append("list, ").append(((AdapterView<?>) view).getCount())
						.append(" rows\n");
				inner = indent + "  ";
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				if (!besidePager(group, group.getChildAt(i))) {
					texts(group.getChildAt(i), out, inner);
				}
			}
		}
	}

	/** Writes a PNG of the front window (needs Robolectric's native graphics). */
	public void screenshot(String file) throws IOException {
		View root = windows().get(0);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
