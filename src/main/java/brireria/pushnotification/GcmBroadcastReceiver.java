/*
 * Parses the push text with ManageNotification into a PushItem, then picks one of two paths. If
 * the item's user_one matches ConstantStrings.user_one, the raw text goes out as a local broadcast
 * and nothing is posted. Otherwise it builds a system notification whose title and text fall back
 * step by step, and whose tap intent carries the raw text to MainActivity.
 */
package brireria.pushnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import brireria.activity.MainActivity;
import brireria.bean.PushItem;
import brireria.utils.ConstantStrings;

/**
 * Receives GCM messages. A chat message for the conversation that is open reloads it through the
 * "local" broadcast; any other message posts a notification that opens MainActivity with it.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra(CommonUtilitiesNotification.EXTRA_MESSAGE);
		ManageNotification manageNotification = new ManageNotification();
		manageNotification.parsejson(message);
		PushItem pushItem = manageNotification.pushItem;
		if (pushItem != null && pushItem.getUser_one() != null
				&& pushItem.getUser_one().equals(ConstantStrings.user_one)) {
			Intent local = new Intent("local");
			// The extra's key tells the listener which chat the raw text belongs to: type
			// "venuemessage" gives venue_chat, and any other type gives admin_chat.
			local.putExtra(pushItem.getType().equals("venuemessage") ? "venue_chat" : "admin_chat", message);
			LocalBroadcastManager.getInstance(context).sendBroadcast(local);
			return;
		}
		// With no parsed item, or an item without a title, the title falls back to
		// DISPLAY_MESSAGE_ACTION.
		String title = pushItem != null && pushItem.getTitle() != null ? pushItem.getTitle()
				: CommonUtilitiesNotification.DISPLAY_MESSAGE_ACTION;
		// Without a parsed item the raw text is shown. Otherwise the item's message is shown, or
		// its user_name when the message is null.
		String text = pushItem == null ? message
				: pushItem.getMessage() != null ? pushItem.getMessage() : pushItem.getUser_name();

		Intent mainIntent = new Intent(context, MainActivity.class);
		mainIntent.putExtra("message", message);
		// SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the front and delivers the
		// intent to it instead of stacking a second one.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The current time in milliseconds, cut to an int, is used both as the request code and as
		// the notification id. Pushes a millisecond or more apart get separate notifications and
		// separate intents. Two in the same millisecond share the id, so the second replaces the
		// first.
		int id = (int) System.currentTimeMillis();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, mainIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android O a notification needs a channel; creating one with the same id again does
		// not add a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CommonUtilitiesNotification.TAG,
					CommonUtilitiesNotification.TAG, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CommonUtilitiesNotification.TAG);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title)
				.setContentText(text).setContentIntent(pendingIntent).setAutoCancel(true);
		manager.notify(id, builder.build());
	}
}
