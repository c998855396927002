/*
 * Checks app start under Robolectric: build info and modules are ready, the token request fails
 * without Play services, and activity callbacks are recorded. It also checks that a received token
 * leads to topic subscriptions. The assertions read Logcat through ShadowLog, which only sees the
 * info lines while debug logging is on.
 */
package robust.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.InstanceIdResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import robust.dev.ui.ConfigActivity;
import unnamed.ActivityHolder;
import unnamed.AnalyticsModule;
import unnamed.AppHelper;
import unnamed.BuildInfoModule;
import unnamed.ModuleLoader;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	static boolean logged(String tag, String msg) {
		// True when any line under the tag contains the text; an exact match is not required.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(msg));
	}

	@Test
	public void startLoadsModulesAsksForTokenAndLogsActivities() {
		AppHelper.setDebug(true);

		assertEquals("15.01.2020 17:21:31", BuildInfoModule.info.get("buildTime"));
		assertEquals("", BuildInfoModule.info.get("gitHash"));
		assertTrue(ModuleLoader.get(AnalyticsModule.class) != null);
		// No Play services here: the token request fails and is only logged.
		assertTrue(TestRobustApp.await(() -> logged("FcmTokenListener", "getInstanceId failed")));

		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		// setup drives the activity through create, start and resume, so both lifecycle lines are
		// logged and the holder has been set.
		assertSame(activity, ActivityHolder.activity);
		assertTrue(logged("ActivityLogger", "onActivityCreated:ConfigActivity"));
		assertTrue(logged("ActivityLogger", "onActivityResumed:ConfigActivity"));
	}

	@Test
	public void tokenSubscribesToTopics() {
		InstanceIdResult result = new InstanceIdResult() {
			public String getId() { return "id"; }
			public String getToken() { return "token1"; }
		};
		AppHelper.setDebug(true);
		// The listener is called directly with a task that is already complete, so nothing has to
		// wait for it.
		FcmTokenListener.INSTANCE.onComplete(Tasks.forResult(result));
		assertTrue(logged("FcmTokenListener", "fcmToken:token1"));
		String topics = RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0).getString("topic_operation_queue", "");
		// The queued entries name the package, and the package with -317 appended, in that order.
		assertTrue(topics.contains("S!ground.radio,S!ground.radio-317"));
	}
}
