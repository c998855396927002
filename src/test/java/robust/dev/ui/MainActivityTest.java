/*
 * Runs MainActivity against the catalogue and init JSON read from the stub server's files, so
 * every category and station count asserted here follows from those files. Each test loads them
 * into AppHelper's static fields, then start() builds the activity, lets the main looper run 100
 * ms of posted work and caches the views. It covers category and link rows, the offline message,
 * recovery of a lost station list, search, exit and the startup message dialog.
 */
package robust.dev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import ground.radio.R;
import robust.dev.RadioService;
import robust.shared.GeneralUtil;
import robust.shared.model.AppInitModel;
import unnamed.AppHelper;
import unnamed.RadioApi;

/**
 * MainActivity over the stub server's data files (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Keeps the raw JSON so the recovery test can store the exact text the list was parsed from.
	 */
	static String items;

	MainActivity activity;
	ListView categories;
	ListView stations;
	TextView status;

	@Before
	public void loadCatalogue() throws Exception {
		// The paths are relative to the working directory, so the tests must run from the
		// directory that contains stubs/.
		items = Files.readString(Paths.get("stubs/server/items.json"));
		AppHelper.radios = RadioApi.INSTANCE.parseRadios(items);
		AppHelper.appInit = GeneralUtil.fromJson(Files.readString(Paths.get("stubs/server/appInit.json")), AppInitModel.class);
	}

	MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Advances the paused looper by 100 ms so that startup's delayed posts run before the
		// views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		categories = activity.findViewById(R.id.lvCategories);
		stations = activity.findViewById(R.id.lvStations);
		status = activity.findViewById(R.id.tvStations);
		return activity;
	}

	void clickCategory(int position) {
		// Passes no view and uses the position as the item id as well.
		categories.performItemClick(null, position, position);
	}

	@Test
	public void categoryRowsShowTheirStationsAndLinkRowsOpenTheirUrl() {
		start();
		// The initial selection is position 1, with three stations starting with "Pop Dalga".
		assertEquals(1, categories.getCheckedItemPosition());
		assertEquals("Pop Dalga", stations.getAdapter().getItem(0).toString());
		assertEquals(3, stations.getCount());

		clickCategory(3);
		assertEquals(2, stations.getCount());
		assertEquals("Haber Hattı", stations.getAdapter().getItem(0).toString());

		// Checks row 6 as a real tap would. After its link opens, the check must move back to the
		// earlier category, 3.
		categories.setItemChecked(6, true);
		clickCategory(6);
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://localhost:8080/", link.getDataString());
		assertEquals(3, categories.getCheckedItemPosition());
	}

	@Test
	public void noNetworkShowsMessage() {
		start();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the click on category 2 must show the connection error text in
		// the status view.
		shadowOf(cm).setActiveNetworkInfo(null);
		clickCategory(2);
		assertEquals(activity.getString(R.string.msgNetConnErr), status.getText().toString());
		assertEquals(View.VISIBLE, status.getVisibility());
	}

	@Test
	public void lostStationsComeBackFromPrefsElseSplashReloads() {
		AppHelper.radios = null;
		// The stations are gone from memory but their JSON is in prefs, so start() must parse all
		// 8 back and keep the activity open.
		AppHelper.getDefaultPrefs().edit().putString("items", items).apply();
		start();
		assertEquals(8, AppHelper.radios.size());
		assertFalse(activity.isFinishing());

		AppHelper.radios = null;
		// With neither memory nor prefs to draw on, MainActivity hands off to SplashActivity and
		// finishes.
		AppHelper.getDefaultPrefs().edit().remove("items").apply();
		start();
		assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void searchFiltersByTitleAndEmptiedSearchReturnsToCategory() {
		start();
		// Builds the options menu into a MenuBuilder by hand so the SearchView action view can be
		// reached without a toolbar.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		SearchView search = (SearchView) menu.findItem(R.id.mnSearch).getActionView();

		// Matching is case-insensitive on titles: "po" gives 3 stations and "HABER" gives 2 with
		// these files.
		search.setQuery("po", false);
		assertEquals(3, stations.getCount());
		search.setQuery("HABER", false);
		assertEquals(2, stations.getCount());
		// When nothing matches, the status view shows the empty-result text.
		search.setQuery("caz", false);
		assertEquals(activity.getString(R.string.searchResultEmpty), status.getText().toString());

		search.setQuery("", false);
		// Clearing the query brings back the selected category's 3 stations only after posted work
		// runs, hence the idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(3, stations.getCount());
		assertEquals(View.VISIBLE, stations.getVisibility());

		// With search expanded and a query that matches nothing, clicking category 3 still lists
		// its 2 stations, so a category click wins over the filter.
		search.setIconified(false);
		search.setQuery("caz", false);
		clickCategory(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, stations.getCount());
	}

	@Test
	public void exitStopsTimerAndServiceAndBackTwiceCloses() {
		start();
		// The first back press only shows a toast. The second one finishes the activity.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.appExit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		start();
		// A nonzero stored timer must be reset to 0 by Exit, which also stops RadioService and
		// finishes.
		AppHelper.getDefaultPrefs().edit().putLong("timerTime", 1000).apply();
		shadowOf(activity).clickMenuItem(R.id.mnExit);
		assertEquals(RadioService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, AppHelper.getDefaultPrefs().getLong("timerTime", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void messageDialogShowsUntilDontShowAndOkOpensUrl() {
		// Setting a message in appInit makes the dialog appear at start, and OK opens msgUrl.
		AppHelper.appInit.msgContent = "Yeni istasyonlar eklendi";
		AppHelper.appInit.msgUrl = "https://news.example/";
		start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://news.example/", shadowOf(activity).getNextStartedActivity().getDataString());

		start();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The neutral button is the don't-show choice. After it, a new start with the same message
		// shows no dialog, and the reset keeps older dialogs from hiding that.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.reset();
		start();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
