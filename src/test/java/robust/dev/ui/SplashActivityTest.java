/*
 * Starts SplashActivity against a local HTTP stub on port 8080, or with no server at all. Because
 * the API calls finish off the main thread, tests wait through TestRobustApp.await for the next
 * activity or dialog. Covers a full load that caches init and stations, the shortcut when
 * MainActivity is already active, the error dialog and its retry, the fallback to a cached init,
 * and the forced-update dialog. AppHelper state is reset before each test, and any started server
 * is stopped after it.
 */
package robust.dev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

import ground.radio.R;

import robust.dev.TestRobustApp;
import robust.shared.model.AppInitModel;
import robust.shared.model.RadioModel;
import server.RadioApiServer;
import unnamed.AnalyticsModule;
import unnamed.AppHelper;
import unnamed.ModuleLoader;

/**
 * The app's start against the stub radio API (stubs/server) on the port of api_base_url.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private HttpServer server;

	@Before
	public void reset() {
		// Every test starts with no stations and a blank init unless it sets its own.
		AppHelper.radios = null;
		AppHelper.appInit = new AppInitModel();
	}

	@After
	public void stopServer() {
		// Frees port 8080 for the next test. A delay of 0 closes the server at once.
		if (server != null) server.stop(0);
	}

	static Intent awaitStarted(SplashActivity splash) {
		// The result of await is ignored. If nothing started, getNextStartedActivity returns null
		// and the caller's assertion fails.
		TestRobustApp.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	static AlertDialog awaitDialog() {
		TestRobustApp.await(() -> ShadowDialog.getLatestDialog() != null);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void loadsInitAndStationsThenOpensMain() throws Exception {
		server = RadioApiServer.start(8080);
		AppHelper.setDebug(true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		Intent next = awaitStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// intCount and the ad settings come from the stub's init response.
		assertEquals(3, AppHelper.appInit.intCount);
		assertEquals("startapp-id", StartAppSDK.appId);
		assertTrue(StartAppAd.splashDisabled);
		// Opens MainActivity with the very intent the splash started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(3, ((ListView) main.findViewById(R.id.lvStations)).getCount());
		assertEquals(8, AppHelper.radios.size());
		// Both responses are also cached in prefs, under "init" and "items".
		assertTrue(AppHelper.getDefaultPrefs().getString("init", "").contains("\"intCount\":3"));
		assertTrue(AppHelper.getDefaultPrefs().getString("items", "").contains("Pop Dalga"));
		// Each API call went through LoggingInterceptor, and the body still reached the caller.
		assertTrue(ShadowLog.getLogsForTag("OkHttp").stream().anyMatch(l -> l.msg.contains("Rock Kulesi")));
	}

	@Test
	public void alreadyLoadedGoesStraightToMain() {
		// A static flag, set only around setup and cleared right after so it does not leak into
		// other tests.
		MainActivity.isActive = true;
		AppHelper.radios = new ArrayList<>(java.util.List.of(new RadioModel("a", "http://a")));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity.isActive = false;
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void networkErrorShowsDialogWhoseButtonRetries() throws Exception {
		// No server is running, so the API calls fail.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		AlertDialog dialog = awaitDialog();
		assertTrue(ModuleLoader.get(AnalyticsModule.class).events.stream().anyMatch(e -> e.startsWith("splashError")));
		// The error dialog must not be both showing and cancelable, so it cannot be dismissed
		// without using its button.
		assertFalse(dialog.isShowing() && shadowOf(dialog).isCancelable());

		// The server starts only after the failure, so it is the positive button's retry that
		// reaches it.
		server = RadioApiServer.start(8080);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
	}

	@Test
	public void networkErrorUsesCachedInitWhenStationsAreInMemory() {
		AppHelper.radios = new ArrayList<>(java.util.List.of(new RadioModel("a", "http://a")));
		// With stations in memory and an init cached in prefs, a failed load falls back to that
		// JSON (intCount 7) and goes on to MainActivity.
		AppHelper.getDefaultPrefs().edit().putString("init", "{\"intCount\":7}").apply();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		assertEquals(MainActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
		assertEquals(7, AppHelper.appInit.intCount);
	}

	@Test
	public void forcedUpdateShowsUndismissableDialogOpeningMarket() throws Exception {
		MockWebServer api = new MockWebServer();
		// Responses are served in queue order: the init body first, then an empty station list.
		api.enqueue(new MockResponse().setBody("{\"forceToUpdate\":true,\"marketUrl\":\"market://details?id=x\"}"));
		api.enqueue(new MockResponse().setBody("[]"));
		api.start(8080);
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			AlertDialog dialog = awaitDialog();
			assertFalse(shadowOf(dialog).isCancelable());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("market://details?id=x", shadowOf(splash).getNextStartedActivity().getDataString());
		} finally {
			// Shuts down in finally because this server is not held in the server field, so it
			// frees port 8080 even when an assertion fails.
			api.shutdown();
		}
	}
}
