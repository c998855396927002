/*
 * Extends the app with Robolectric's per-test hooks, of which only afterTest does any work. A
 * static await helper lets tests wait for results that background threads post to the main thread.
 */
package robust.dev;

import com.google.firebase.FirebaseApp;

import org.robolectric.TestLifecycleApplication;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * The app as Android creates it; Firebase's instances outlive Robolectric's reset between tests,
 * so they are cleared after each one.
 */
public class TestRobustApp extends RobustApp implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		FirebaseApp.clearInstancesForTest();
	}

	/**
	 * Runs the main looper until the condition holds, for work that other threads post to it.
	 */
	public static boolean await(BooleanSupplier condition) {
		// Polls at most 500 times with a 10 ms sleep each, so a condition that never holds gives
		// up after about five seconds plus idling time.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Checks once more, so after a timeout the caller gets false rather than an exception.
		return condition.getAsBoolean();
	}
}
