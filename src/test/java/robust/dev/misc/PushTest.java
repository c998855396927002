/*
 * Feeds hand-built push payloads into the messaging service under Robolectric. For each "type" it
 * checks, through the shadow notification manager, which notification is posted and which intent
 * it opens. It also checks the analytics events logged for pushes and for a new token.
 */
package robust.dev.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import robust.dev.ui.MainActivity;
import unnamed.AnalyticsModule;
import unnamed.ModuleLoader;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * JUnit builds these once per test instance, so every push() call in a test shares the same
	 * service and manager.
	 */
	CustomFirebaseMessagingService service = Robolectric.setupService(CustomFirebaseMessagingService.class);
	NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Delivers a message with the given "type" (null: none) and returns the intent of its notification, if one was posted. */
	Intent push(String type) {
		Bundle data = new Bundle();
		if (type != null) data.putString("type", type);
		data.putString("title", "Başlık");
		data.putString("message", "Mesaj");
		data.putString("url", "https://news.example/");
		// Clearing first makes index 0 below the notification from this message, not one left over
		// from an earlier push in the same test.
		manager.cancelAll();
		service.onMessageReceived(new RemoteMessage(data));
		List<Notification> all = shadowOf(manager).getAllNotifications();
		// Returns null when nothing was posted, which is how types "5" and "-1" are told apart
		// below.
		if (all.isEmpty()) return null;
		Notification n = all.get(0);
		assertEquals("com.general", n.getChannelId());
		assertEquals("Başlık", n.extras.getString(Notification.EXTRA_TITLE));
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void typesOpenMainOrUrlClearDataOrAreIgnored() {
		// Type "0", a missing type and the unknown "x" all open MainActivity.
		for (String type : new String[] {"0", null, "x"}) {
			assertEquals(MainActivity.class.getName(), push(type).getComponent().getClassName());
		}
		Intent web = push("1");
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://news.example/", web.getDataString());

		assertEquals(null, push("5"));
		assertEquals(null, push("-1"));
		// By this point the two types that post nothing have run, and the app's user data must
		// have been cleared.
		assertTrue(shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());

		List<String> events = ModuleLoader.get(AnalyticsModule.class).events;
		assertTrue(events.containsAll(List.of("pushNotif:0", "pushNotif:1", "pushNotif:5", "pushNotif:-1")));
		service.onNewToken("tok");
		// Reads only the last event, so the token callback must log after every push event.
		assertEquals("onNewToken:tok", events.get(events.size() - 1));
	}
}
