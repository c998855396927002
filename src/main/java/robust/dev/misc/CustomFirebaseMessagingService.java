/*
 * Handles push messages by reading a numeric type from the data payload. That type either wipes
 * app data or posts a notification that opens the main screen or a web page. New tokens and
 * incoming messages are logged and reported to Analytics. Title, message, URL and type are read
 * only from the data map; the notification payload is never used for display. showNotification
 * builds each notification on the "com.general" channel and creates that channel first on Android
 * O and later.
 */
package robust.dev.misc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ground.radio.R;

import robust.dev.ui.MainActivity;
import robust.shared.Const;

import unnamed.Analytics;
import unnamed.AppHelper;
import unnamed.Logger;
import androidx.core.app.NotificationCompat;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onNewToken(String token) {
		// Each new registration token is logged and also sent to Analytics as the event value.
		Logger.logWithCallerTag("onNewToken:" + token);
		Analytics.logEvent("onNewToken", token);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Logger.logWithCallerTag("onMessageReceived" +
				"\nnotif:" + remoteMessage.getNotification() +
				"\nto:" + remoteMessage.getTo() +
				"\nmessageId:" + remoteMessage.getMessageId() +
				"\ndata:" + remoteMessage.getData()
		);

		String data = "";
		if (remoteMessage.getNotification() != null) {
			data += "onMessageReceived title:" + remoteMessage.getNotification().getTitle() + " body:" + remoteMessage.getNotification().getBody();
		}
		data += "data:" + remoteMessage.getData().toString();

		String title = remoteMessage.getData().get(Const.KEY_TITLE);
		String message = remoteMessage.getData().get(Const.KEY_MESSAGE);
		String url = remoteMessage.getData().get(Const.KEY_URL);

		// Const.TYPE_OPEN_APP is passed as the fallback when reading the type, and it selects the
		// case that opens MainActivity.
		int type = AppHelper.parseIntOr(remoteMessage.getData().get(Const.KEY_TYPE), Const.TYPE_OPEN_APP);

		Analytics.logEvent("pushNotif", "" + type);

		// A type that matches no case falls to default, so the message leaves only the log and
		// Analytics entries above.
		switch (type) {
			// clear data
			case Const.TYPE_REMOVE_APP_DATA:
				AppHelper.clearAppData(getApplication());
				break;

			// open activity
			case Const.TYPE_OPEN_APP:
				final Intent mainIntent = new Intent(getApplication(), MainActivity.class);
				final PendingIntent
						contentIntent = PendingIntent.getActivity(getApplication(), 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				showNotification(title, message, contentIntent);
				break;

			// open webpage
			case Const.TYPE_OPEN_URL:
				final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				final PendingIntent
						webpageIntent = PendingIntent.getActivity(getApplication(), 0, viewIntent, 0);
				showNotification(title, message, webpageIntent);
				break;

			default:
				break;
		}
	}

	protected void showNotification(final String title, final String message, final PendingIntent intent) {
		// The channel id given here must match the channel created below, or the notification does
		// not appear on Android O and later.
		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(getApplication(), "com.general")
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(title)
						.setContentText(message)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
						.setColor(Color.WHITE)
						.setAutoCancel(true)
						.setContentIntent(intent);

		NotificationManager manager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

		if (AppHelper.isSdkAtLeast(Build.VERSION_CODES.O)) {
			NotificationChannel channel = new NotificationChannel("com.general",
					"general",
					NotificationManager.IMPORTANCE_DEFAULT);
			manager.createNotificationChannel(channel);
		}

		// The current time cast to int becomes the notification id, so calls made in different
		// milliseconds usually get different ids and stack rather than replace each other.
		manager.notify((int) System.currentTimeMillis(), builder.build());
	}

}
