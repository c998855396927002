/*
 * Opens each dialog fragment from MainActivity's options menu under Robolectric, then clicks its
 * views and inspects shadows for alarms, toasts, started activities and analytics events. It also
 * covers the rating prompt's call counter, and ConfigActivity's persisted toggles and action
 * buttons. Each test first puts a one-station list and an empty AppInitModel into AppHelper's
 * static fields, then builds the activity.
 */
package robust.dev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ground.radio.R;
import robust.dev.RadioService;
import robust.shared.model.AppInitModel;
import robust.shared.model.RadioModel;
import unnamed.AnalyticsModule;
import unnamed.AppHelper;
import unnamed.ModuleLoader;
import unnamed.RatingPrompt;

/**
 * The menu's dialogs, the rating prompt and the config screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	MainActivity activity;

	@Before
	public void startMain() {
		// Wraps List.of in an ArrayList so the activity gets a mutable list, and fills both static
		// fields before setup runs.
		AppHelper.radios = new java.util.ArrayList<>(List.of(new RadioModel("a", "http://a")));
		AppHelper.appInit = new AppInitModel();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Clicks the menu item and returns the fragment's root view. The idle is needed because the
	 * fragment transaction is committed asynchronously, so findFragmentByTag would return null
	 * without it.
	 */
	View openDialog(int menuId, String tag) {
		shadowOf(activity).clickMenuItem(menuId);
		shadowOf(Looper.getMainLooper()).idle();
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
	}

	@Test
	public void timerListsChoicesSchedulesStopShowsRemainingAndExitCancels() {
		// The timer dialog's tag is the text of the "set" string resource, not a fixed name.
		View view = openDialog(R.id.mnTimer, activity.getString(R.string.set));
		Spinner durations = view.findViewById(R.id.durations);
		assertEquals(10, durations.getCount());
		assertEquals(activity.getString(R.string.notSetTimer), ((TextView) view.findViewById(R.id.remaining)).getText().toString());

		// Picks choice 3 of the ten. The later check of 59 or 60 remaining minutes shows it is a
		// one-hour duration.
		durations.setSelection(3);
		view.findViewById(R.id.set).performClick();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// The alarm's pending intent must target RadioService. Only the presence of the "stop"
		// extra is checked, not its value.
		Intent stop = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(RadioService.class.getName(), stop.getComponent().getClassName());
		assertTrue(stop.hasExtra("stop"));
		assertEquals(activity.getString(R.string.timerSet), ShadowToast.getTextOfLatestToast());

		view = openDialog(R.id.mnTimer, activity.getString(R.string.set));
		// Accepts 59 or 60 because some time passes between setting the timer and reopening the
		// dialog, so the minute count can land on either side.
		assertTrue(((TextView) view.findViewById(R.id.remaining)).getText().toString().matches("Kalan süre: (59|60) dk"));

		shadowOf(activity).clickMenuItem(R.id.mnExit);
		// Exit must cancel the alarm and leave none scheduled.
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void aboutButtonsOpenTheirTargetsAndIconOpensConfig() {
		View view = openDialog(R.id.mnAbout, "AboutDialog");
		assertEquals("v1.7", ((TextView) view.findViewById(R.id.version)).getText().toString());
		int[] buttons = {R.id.rate, R.id.showApps, R.id.share, R.id.feedback, R.id.facebook};
		// targets[i] belongs to buttons[i]. Share's intent carries no data URI, so null is
		// expected for it.
		String[] targets = {AppHelper.appInit.market, AppHelper.appInit.otherApps, null, "mailto:support@mail.example", AppHelper.appInit.facebook};
		for (int i = 0; i < buttons.length; i++) {
			view.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent from the queue, so each click's intent is
			// read before the next click.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(targets[i], intent.getDataString());
		}
		// Feedback is clicked again because its first intent was already consumed. This time its
		// body text must carry version code 317.
		view.findViewById(R.id.feedback).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("appVersion: 317"));

		view.findViewById(R.id.icon).performLongClick();
		assertEquals(ConfigActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		view.findViewById(R.id.close).performClick();
		// Idles so the dismissal transaction commits before the fragment lookup.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("AboutDialog"));
		// Only the rate, share and close events are asserted. The other buttons may or may not
		// log.
		assertTrue(ModuleLoader.get(AnalyticsModule.class).events.containsAll(List.of("about:rate", "about:share", "about:close")));
	}

	@Test
	public void ratingComesOnEveryFifthPlayAndRateOpensMarket() {
		// One call short of RATE_AFTER, so no dialog may appear yet.
		for (int i = 1; i < RatingPrompt.RATE_AFTER; i++) RatingPrompt.checkRating(activity);
		assertNull(ShadowDialog.getLatestDialog());
		RatingPrompt.checkRating(activity);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Choosing Rate must open the market URL from appInit.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppHelper.appInit.market, shadowOf(activity).getNextStartedActivity().getDataString());

		// Clears the recorded dialogs so that the null check below refers only to the calls that
		// follow.
		ShadowDialog.reset();
		// A full further round of RATE_AFTER calls shows nothing, so once Rate was chosen the
		// prompt does not return.
		for (int i = 0; i < RatingPrompt.RATE_AFTER; i++) RatingPrompt.checkRating(activity);
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Looks through the siblings of the info view for a button whose text equals name. The name
	 * must be among them.
	 */
	Button button(ConfigActivity config, String name) {
		ViewGroup buttons = (ViewGroup) config.findViewById(R.id.info).getParent();
		for (int i = 0; ; i++) {
			View child = buttons.getChildAt(i);
			if (child instanceof Button && name.equals(((Button) child).getText().toString())) return (Button) child;
		}
	}

	@Test
	public void configShowsInfoKeepsTogglesAndRunsItsActions() {
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		String info = ((TextView) config.findViewById(R.id.info)).getText().toString();
		// The info text lists these fields in this order, separated by blank lines. 317 is the
		// same version code the feedback text carries.
		assertTrue(info.startsWith("regId: null\n\nversion: 1.7 - 317\n\npackageName: ground.radio"));
		// appInit is printed as JSON indented by two spaces, and a fresh AppInitModel has
		// forceToUpdate false.
		assertTrue(info.contains("init: {\n  \"forceToUpdate\": false,"));

		for (int id : new int[] {R.id.debug, R.id.ads, R.id.rater}) config.findViewById(id).performClick();
		// A second ConfigActivity reads the toggles back, which shows the clicks were stored
		// rather than only held in the first instance's views.
		config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		for (int id : new int[] {R.id.debug, R.id.ads, R.id.rater}) assertTrue(((ToggleButton) config.findViewById(id)).isChecked());

		// Forced from here, the prompt comes on the first play.
		RatingPrompt.checkRating(activity);
		// activity is still the MainActivity from startMain and serves as the prompt's context.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		button(config, "share").performClick();
		// Share wraps its intent in a chooser, so the real send intent is the EXTRA_INTENT extra.
		// Its text must equal the info shown.
		Intent shared = shadowOf(config).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(info, shared.getStringExtra(Intent.EXTRA_TEXT));
		button(config, "appSettings").performClick();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(config).getNextStartedActivity().getAction());
		button(config, "clearData").performClick();
		assertTrue(shadowOf((ActivityManager) config.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
		try {
			button(config, "crash").performClick();
			// Reached only if the click returns normally. An AssertionError is not caught by the
			// IllegalStateException handler below.
			throw new AssertionError("crash did not throw");
		} catch (IllegalStateException e) {
			// The ArithmeticException from the crash button surfaces two causes deep inside the
			// IllegalStateException the click throws.
			assertTrue(e.getCause().getCause() instanceof ArithmeticException);
		}
	}
}
