/*
 * Runs the real MainActivity with a stubbed station list and fake media players. Robolectric only
 * records started services, so the test starts RadioService by hand from the intents the app
 * sends. Helpers tap rows, send notification commands as intent extras, and read the bar, the
 * foreground notification and the service's private player. Every test begins with no saved last
 * station, no favourites and a default init config.
 */
package robust.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import com.google.android.gms.ads.AdView;

import ground.radio.R;
import robust.dev.model.otto.StationChangedEvent;
import robust.dev.ui.MainActivity;
import robust.dev.ui.PlayerView;
import robust.shared.model.AppInitModel;
import robust.shared.model.RadioModel;
import unnamed.AppHelper;
import unnamed.EventBus;
import unnamed.FavoritesStore;
import unnamed.InterstitialAdWrapper;
import unnamed.LastRadioStore;
import unnamed.RadioApi;

/**
 * Station list, player bar, RadioService and its notification, joined as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	Application app = RuntimeEnvironment.getApplication();
	MainActivity activity;
	ListView stations;
	PlayerView bar;

	@Before
	public void startMain() throws Exception {
		// Deleting the stores' files keeps one test's last station and favourites out of the next
		// test.
		File last = new File(LastRadioStore.INSTANCE.filePath);
		last.delete();
		new File(last.getParent(), "favs.dat").delete();
		AppHelper.radios = RadioApi.INSTANCE.parseRadios(Files.readString(Paths.get("stubs/server/items.json")));
		// A fresh model undoes ad settings that a test changed, such as admobPercentage.
		AppHelper.appInit = new AppInitModel();
		// ASSERT turns any call made in an illegal player state into a test failure.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		for (RadioModel radio : AppHelper.radios) {
			// Makes each station url known to the fake player, with a one-hour duration and no
			// preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radio.url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
		}
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		stations = activity.findViewById(R.id.lvStations);
		bar = activity.findViewById(R.id.player);
	}

	/** Taps a station row and starts the service with the intent the bar sent. */
	ServiceController<RadioService> tapStation(int position) {
		stations.performItemClick(null, position, position);
		// The tap only records a service start; the test builds the service from that recorded
		// intent.
		return startService(shadowOf(app).getNextStartedService());
	}

	static ServiceController<RadioService> startService(Intent intent) {
		ServiceController<RadioService> service = Robolectric.buildService(RadioService.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	static void command(ServiceController<RadioService> service, String extra) {
		// Each command is a bare intent with one extra set to 1, the same form TimerHelper uses
		// for stop.
		service.withIntent(new Intent().putExtra(extra, 1)).startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	String barText(int id) {
		return ((TextView) bar.findViewById(id)).getText().toString();
	}

	String notificationTitle(RadioService service) {
		Notification n = shadowOf(service).getLastForegroundNotification();
		// RemoteViews only hold instructions, so they are inflated into a throwaway FrameLayout to
		// read the title text.
		View views = n.contentView.apply(app, new FrameLayout(app));
		return ((TextView) views.findViewById(R.id.title)).getText().toString();
	}

	static MediaPlayer player(RadioService service) throws Exception {
		Field field = RadioService.class.getDeclaredField("player");
		field.setAccessible(true);
		return (MediaPlayer) field.get(service);
	}

	@Test
	public void tapPlaysInForegroundAndToggleOffStopsAndSavesLastStation() {
		ServiceController<RadioService> controller = tapStation(1);
		RadioService service = controller.get();

		assertEquals("Pop Hit", barText(R.id.station));
		assertTrue(((ToggleButton) bar.findViewById(R.id.play)).isChecked());
		assertEquals("Pop Hit", notificationTitle(service));
		// The last station is not saved at once, so the test waits for it.
		assertTrue(TestRobustApp.await(() -> LastRadioStore.INSTANCE.loadLast() != null));

		bar.findViewById(R.id.play).performClick();
		// Toggling off asks for the service to stop; Robolectric only records that, so the test
		// destroys the service itself.
		assertEquals(RadioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		controller.destroy();
		// After destruction the saved station keeps its title but is no longer marked as playing.
		assertTrue(TestRobustApp.await(() -> !LastRadioStore.INSTANCE.loadLast().isPlaying));
		assertEquals("Pop Hit", LastRadioStore.INSTANCE.loadLast().title);
	}

	@Test
	public void playerErrorShowsCannotPlay() {
		// Preparing row 0's url throws, so the service reports the error instead of playing.
		ShadowMediaPlayer.addException(DataSource.toDataSource(AppHelper.radios.get(0).url), new IOException("no stream"));
		RadioService service = tapStation(0).get();
		// The expected title is the station name, a space, and the cannotPlay text.
		String cannotPlay = "Pop Dalga " + app.getString(R.string.cannotPlay);
		assertEquals(cannotPlay, barText(R.id.station));
		assertEquals(cannotPlay, notificationTitle(service));
	}

	@Test
	public void notificationControlsMoveStopAtEndsPauseResumeAndStop() throws Exception {
		ServiceController<RadioService> controller = tapStation(1);
		RadioService service = controller.get();

		// next moves from row 1 to row 2, and the list's checked row follows the service.
		command(controller, "next");
		assertEquals(2, stations.getCheckedItemPosition());
		assertEquals("Radyo Pop Türk", barText(R.id.station));
		// Tapping row 1 only sends a start with index 1; the test reads that intent but never
		// delivers it, so the service stays at row 2.
		stations.performItemClick(null, 1, 1);
		assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("index", -1));
		command(controller, "next");
		// A second next leaves the title unchanged, so row 2 is the last row and next stops there.
		assertEquals("Radyo Pop Türk", notificationTitle(service));

		command(controller, "prev");
		command(controller, "prev");
		command(controller, "prev");
		// Three prev calls from row 2 end at row 0, with the third one staying put.
		assertEquals(0, stations.getCheckedItemPosition());
		assertEquals("Pop Dalga", barText(R.id.station));

		command(controller, "pause");
		assertFalse(player(service).isPlaying());
		// Pause keeps the service running but stops the player and adds the stopped text to the
		// title.
		assertEquals("Pop Dalga " + app.getString(R.string.stopped), notificationTitle(service));
		command(controller, "pause");
		Intent resume = shadowOf(app).getNextStartedService();
		// A second pause acts as resume and sends a start for the current index, 0.
		assertEquals(0, resume.getIntExtra("index", -1));

		command(controller, "stop");
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void bannerFollowsActivityInterstitialEveryThirdPlayAndTrapInAt() {
		// A value of 100 makes nextInt(100) always pick AdMob, so the banner is an AdView.
		AppHelper.appInit.admobPercentage = 100;
		// With intCount at 3, the asserts below expect a new interstitial only on the third play.
		AppHelper.appInit.intCount = 3;
		// A second MainActivity is built on top of the one from startMain, and this test reads
		// that second activity's views.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		stations = controller.get().findViewById(R.id.lvStations);
		AdView banner = (AdView) ((ViewGroup) controller.get().findViewById(R.id.adsHolder)).getChildAt(0);
		ViewGroup trap = controller.get().findViewById(R.id.at);
		PlayerView closedBar = controller.get().findViewById(R.id.player);

		controller.pause();
		assertTrue(banner.paused);
		controller.resume();
		assertFalse(banner.paused);

		InterstitialAdWrapper first = MainActivity.interstitial;
		for (int position = 0; position < 3; position++) {
			stations.performItemClick(null, position, position);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(position == 2, first != MainActivity.interstitial);
			// The trap holder stays empty after the first play and holds one banner after the
			// second and third plays.
			assertEquals(position == 0 ? 0 : 1, trap.getChildCount());
		}
		controller.destroy();
		assertTrue(banner.destroyed);
		EventBus.post(new StationChangedEvent(AppHelper.radios.get(7)));
		// An event posted after destroy no longer reaches the closed activity's bar.
		assertFalse(AppHelper.radios.get(7).equals(closedBar.station));
	}

	@Test
	public void audioFocusLossPausesAndGainResumes() throws Exception {
		ServiceController<RadioService> controller = tapStation(0);
		RadioService service = controller.get();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The listener is taken from the service's last audio focus request.
		AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio).getLastAudioFocusRequest().listener;

		// A transient loss pauses playback, and a gain after it resumes playback.
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(player(service).isPlaying());
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(player(service).isPlaying());
		command(controller, "pause");
		// After a user pause, regaining focus must not restart playback.
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertFalse(player(service).isPlaying());
	}

	@Test
	public void lastStationIsShownAndPlayedWithoutListPosition() throws Exception {
		RadioModel last = AppHelper.radios.get(5);
		LastRadioStore.INSTANCE.saveLast(last);
		// Saving is not instant, so the test waits until the store returns the same station.
		assertTrue(TestRobustApp.await(() -> last.equals(LastRadioStore.INSTANCE.loadLast())));

		// A new bar starts from the saved last station, not from any list position.
		PlayerView view = new PlayerView(activity);
		assertEquals("Rock Kulesi", ((TextView) view.findViewById(R.id.station)).getText().toString());

		((ToggleButton) view.findViewById(R.id.play)).setChecked(false);
		// The toggle was unchecked first, so this click checks it and sends a start for the saved
		// station.
		view.findViewById(R.id.play).performClick();
		ServiceController<RadioService> controller = startService(shadowOf(app).getNextStartedService());
		RadioService service = controller.get();
		assertEquals("Rock Kulesi", notificationTitle(service));
		assertTrue(player(service).isPlaying());
		assertTrue(TestRobustApp.await(() -> LastRadioStore.INSTANCE.loadLast().isPlaying));
		view.findViewById(R.id.play).performClick();
		controller.destroy();
		assertTrue(TestRobustApp.await(() -> !LastRadioStore.INSTANCE.loadLast().isPlaying));
	}

	@Test
	public void favouriteToggleStoresStationAndFavouritesRowFollows() {
		RadioModel station = AppHelper.radios.get(1);
		tapStation(1);
		assertTrue(TestRobustApp.await(() -> station.equals(LastRadioStore.INSTANCE.loadLast())));
		ListView categories = activity.findViewById(R.id.lvCategories);
		TextView status = activity.findViewById(R.id.tvStations);

		// Categories row 0 is the favourites row; with no favourites, the status text is shown
		// instead of the list.
		categories.performItemClick(null, 0, 0);
		TestRobustApp.await(() -> status.getText().toString().equals(app.getString(R.string.favoritesEmpty)));
		assertEquals(View.VISIBLE, status.getVisibility());

		bar.findViewById(R.id.favorite).performClick();
		// Adding a favourite shows a toast with the station title and the added text.
		assertEquals("Pop Hit favorilere eklendi", ShadowToast.getTextOfLatestToast());
		assertTrue(TestRobustApp.await(() -> FavoritesStore.INSTANCE.isFavorite(station)));
		// The open favourites row updates without being tapped again.
		assertEquals(1, stations.getCount());
		assertEquals(View.VISIBLE, stations.getVisibility());

		categories.performItemClick(null, 1, 1);
		// Leaving the row and coming back reloads it from the store, still with the one station.
		categories.performItemClick(null, 0, 0);
		assertTrue(TestRobustApp.await(() -> stations.getCount() == 1 && stations.getVisibility() == View.VISIBLE));

		bar.findViewById(R.id.favorite).performClick();
		assertEquals("Pop Hit favorilerden çıkarıldı", ShadowToast.getTextOfLatestToast());
		assertTrue(TestRobustApp.await(() -> !FavoritesStore.INSTANCE.isFavorite(station)));
		// Removing the station empties the open row and brings the status text back.
		assertEquals(0, stations.getCount());
		assertEquals(app.getString(R.string.favoritesEmpty), status.getText().toString());

		for (int i : new int[] {0, 5}) {
			// Stations 0 and 5 are stored directly, and each is awaited before the next is added.
			FavoritesStore.INSTANCE.addFavorite(AppHelper.radios.get(i));
			TestRobustApp.await(() -> FavoritesStore.INSTANCE.isFavorite(AppHelper.radios.get(i)));
		}
		categories.performItemClick(null, 0, 0);
		assertTrue(TestRobustApp.await(() -> stations.getCount() == 2));
		bar.findViewById(R.id.favorite).performClick();
		// The bar's station is added last and lands at index 2, after the two stations stored
		// before it.
		assertEquals(station, stations.getAdapter().getItem(2));
	}
}
