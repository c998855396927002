/*
 * Pins the shared helpers and models under Robolectric: the list and JSON helpers in GeneralUtil,
 * the values and lookups of the model types, when Logger writes, delivery on the main thread
 * through EventBus, and the requests RadioApi makes to a local MockWebServer. Each test stands on
 * its own. The one exception is the EventBus test, which registers this instance as a subscriber
 * and reads what onEvent gathers in received.
 */
package robust.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import robust.dev.model.TimerModel;
import robust.shared.model.AdsTrapType;
import robust.shared.model.AppInitModel;
import robust.shared.model.LangCheckType;
import robust.shared.model.QPair;
import robust.shared.model.RadioModel;
import unnamed.AppHelper;
import unnamed.EventBus;
import unnamed.Logger;
import unnamed.RadioApi;

/**
 * GeneralUtil and the models, and the helpers every job rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

	@Test
	public void generalUtilRules() {
		// An ArrayList copy rather than the fixed-size Arrays.asList view, because the call below
		// is expected to reorder this list in place.
		List<Integer> list = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
		// With n of 2, the first two items swap inside the input, giving [2, 1, 3, 4, 5], while
		// the returned list holds [2, 1, 3, 4].
		assertEquals(Arrays.asList(2, 1, 3, 4), GeneralUtil.reverseFirstN(list, 2));
		assertEquals(Arrays.asList(2, 1, 3, 4, 5), list);
		// Passed as a copy so list keeps its value; n of 9 is larger than the size of 5 and is
		// expected not to throw.
		assertEquals(Arrays.asList(4, 3, 1, 2), GeneralUtil.reverseFirstN(new ArrayList<>(list), 9));
		// Arrays.asList is fixed-size, so this passes only if the call never adds to or removes
		// from its input.
		assertEquals(Arrays.asList(3, 2, 1), GeneralUtil.reverseFirstN(Arrays.asList(1, 2, 3, 4), 4));
		List<Integer> two = Arrays.asList(1, 2);
		// Checked with == rather than equals: for n of 1, the very same list object is expected
		// back.
		assertTrue(two == GeneralUtil.reverseFirstN(two, 1));

		// The plain String has no field called name and is expected to be left out, rather than
		// give null or throw.
		List<Object> mixed = Arrays.asList(new QPair("pop", "pop"), "no name field", new QPair("rock", "rock"));
		assertEquals(Arrays.asList("pop", "rock"), GeneralUtil.selectField(mixed, "name"));
		// The cast picks the List overload for null; a zero-length array also counts as empty.
		assertTrue(GeneralUtil.isNullOrEmpty((List) null) && GeneralUtil.isNullOrEmpty(new Object[0]));

		RadioModel radio = new RadioModel("Pop Hit", "http://s/1");
		radio.category = "pop";
		radio.imageUrl = "http://s/1.png";
		String json = GeneralUtil.toJson(radio);
		// The JSON keys differ from the Java fields: category is written as genre and imageUrl as
		// logopath, and reading the JSON back maps genre to category again.
		assertTrue(json.contains("\"name\":\"Pop Hit\"") && json.contains("\"genre\":\"pop\"") && json.contains("\"logopath\":\"http://s/1.png\""));
		assertEquals("pop", GeneralUtil.fromJson(json, RadioModel.class).category);
	}

	@Test
	public void modelRules() {
		// Ten timers; index 3 lasts 3,600,000 ms, which is 60 × 60 × 1,000, one hour.
		List<TimerModel> timers = TimerModel.values();
		assertEquals(10, timers.size());
		assertEquals("15 dk", timers.get(0).toString());
		assertEquals("150 dk", timers.get(9).label);
		assertEquals(3600000L, timers.get(3).durationInMillis);

		// Besides the mapped codes, -4 is expected to give ADMOB and 7 to give NONE.
		assertEquals(AdsTrapType.START_APP, AdsTrapType.fromInteger(2));
		assertEquals(AdsTrapType.ADMOB, AdsTrapType.fromInteger(-4));
		assertEquals(LangCheckType.FORCE, LangCheckType.fromInteger(3));
		assertEquals(LangCheckType.NONE, LangCheckType.fromInteger(7));

		// isFav holds for the pair whose value is -1 and isLink for the https value; a pair whose
		// name and value are both pop is neither.
		assertTrue(new QPair("favoriler", "-1").isFav() && new QPair("web", "https://x").isLink());
		assertFalse(new QPair("pop", "pop").isFav() || new QPair("pop", "pop").isLink());

		// Equality rests on the URL: a different name, id, flag and last argument still compare
		// equal, while a different URL does not.
		assertEquals(new RadioModel("a", "http://s/1"), new RadioModel(7, "b", "http://s/1", true, null));
		assertNotEquals(new RadioModel("a", "http://s/1"), new RadioModel("a", "http://s/2"));

		AppInitModel init = new AppInitModel();
		// With saEnabled and saBan1 both off, isSaEnabled is false; turning on saReturn alone
		// makes it true.
		init.saEnabled = false;
		init.saBan1 = false;
		assertFalse(init.isSaEnabled());
		init.saReturn = true;
		assertTrue(init.isSaEnabled());
	}

	@Test
	public void loggerWritesInfoOnlyInDebugAndExceptionsAlways() {
		// Debug is still off here, so the info line is expected to be dropped, while the exception
		// is logged anyway under the Logger tag.
		Logger.logInfo("T", "hidden");
		Logger.logException(new RuntimeException("boom"));
		AppHelper.setDebug(true);
		// Debug is on only from here; this call is expected to log under the caller's simple class
		// name, SharedRulesTest.
		Logger.logWithCallerTag("shown");
		assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("Logger").get(0).msg.contains("boom"));
		assertEquals("shown", ShadowLog.getLogsForTag("SharedRulesTest").get(0).msg);
	}

	/**
	 * Filled by onEvent. JUnit makes a new instance for each test, so the list starts empty every
	 * time.
	 */
	List<String> received = new ArrayList<>();

	@Subscribe
	public void onEvent(String event) {
		// Fails the delivery unless it runs on the main looper, which is what postOnMainThread
		// promises.
		assertTrue(Looper.myLooper() == Looper.getMainLooper());
		received.add(event);
	}

	@Test
	public void postOnMainThreadDeliversEventsFromBackgroundThread() throws Exception {
		EventBus.register(this);
		// Posts from a thread of its own, so the event has to cross over to the main looper.
		Thread background = new Thread(() -> EventBus.postOnMainThread(this, "fav"));
		background.start();
		// join makes sure the post has been queued before the main looper is run.
		background.join();
		// Work queued on Robolectric's main looper waits for idle(), so without this call received
		// would still be empty.
		shadowOf(Looper.getMainLooper()).idle();
		EventBus.unregister(this);
		assertEquals(List.of("fav"), received);
	}

	@Test
	public void radioApiSendsHeadersKeepsItemsAndThrowsOnErrorStatus() throws Exception {
		MockWebServer api = new MockWebServer();
		// Responses are served in the order enqueued: the item list answers fetchRadios, and the
		// 500 answers fetchAppInit.
		api.enqueue(new MockResponse().setBody("[{\"name\":\"Rock Kulesi\",\"genre\":\"rock\",\"url\":\"http://s/6\"}]"));
		api.enqueue(new MockResponse().setResponseCode(500));
		// Fixed port 8080, so the test passes only if RadioApi sends its requests to that port.
		api.start(8080);
		try {
			List<RadioModel> rock = RadioApi.INSTANCE.fetchRadios("rock");
			assertEquals("rock", rock.get(0).category);
			RecordedRequest request = api.takeRequest();
			assertEquals("/items?category=rock", request.getPath());
			assertEquals("ground.radio", request.getHeader("app"));
			assertEquals("317", request.getHeader("version"));
			// fetchRadios is expected to keep the raw body in the default preferences under items,
			// and that text parses back to the same list.
			assertEquals(rock, RadioApi.INSTANCE.parseRadios(AppHelper.getDefaultPrefs().getString("items", "")));
			try {
				RadioApi.INSTANCE.fetchAppInit();
				// AssertionError is an Error, not an Exception, so the catch below lets it through
				// and the test fails.
				throw new AssertionError("500 did not throw");
			} catch (Exception expected) {
				assertTrue(expected instanceof java.io.IOException);
			}
		} finally {
			// Shut down in finally, so port 8080 is freed even when an assertion fails.
			api.shutdown();
		}
	}
}
