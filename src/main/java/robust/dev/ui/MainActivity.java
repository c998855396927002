/*
 * Main screen with a category list, a station list and a PlayerView for playback. A category
 * click, a search or a ServiceEvent replaces the static stations list and rebuilds the station
 * adapter on it. PlayerView plays and steps through stations by their position in that same list.
 * Bus events keep the list, its checked row and the status text in step with favorites and the
 * player. Lifecycle methods drive the ads, register and unregister the bus, and reload the radio
 * catalogue from preferences when it is missing.
 */
package robust.dev.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.squareup.otto.Subscribe;

import ground.radio.R;

import java.util.ArrayList;
import java.util.List;

import robust.dev.RadioService;
import robust.dev.model.FavoriteState;
import robust.dev.model.StationOperation;
import robust.dev.model.otto.FavoriteEvent;
import robust.dev.model.otto.NoConnectionEvent;
import robust.dev.model.otto.ServiceEvent;
import robust.dev.model.otto.StationChangedEvent;
import robust.shared.GeneralUtil;
import robust.shared.model.QPair;
import robust.shared.model.RadioModel;

import unnamed.AboutDialog;
import unnamed.AdsProvider;
import unnamed.AdsTrap;
import unnamed.Analytics;
import unnamed.AppHelper;
import unnamed.BannerAds;
import unnamed.EventBus;
import unnamed.IntentFactory;
import unnamed.FavoritesStore;
import unnamed.InterstitialAdWrapper;
import unnamed.Logger;
import unnamed.RadioApi;
import unnamed.RadioListAdapter;
import unnamed.TimerDialog;
import unnamed.TimerHelper;
import unnamed.UiUtils;

public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

	/**
	 * Set in onCreate before anything else; PlayerView reads it for the rating prompt.
	 */
	public static MainActivity instance;
	/**
	 * Recorded only on a fresh start, so an activity recreated with saved state keeps the first
	 * start time.
	 */
	public static long startTime;
	public static boolean isActive = false;

	public static AdsTrap adManager;
	public static InterstitialAdWrapper interstitial;

	/**
	 * Stations currently shown; PlayerView looks stations up by their index here, so the list is
	 * replaced together with the adapter.
	 */
	public static List<RadioModel> stations = null;
	public List<RadioModel> stationsBackup;

	private PlayerView playerView;
	private ListView categoryList;
	private ListView stationList;
	private TextView statusText;
	private ProgressBar progressBar;
	private BannerAds bannerAd;
	private SearchView searchView;
	private FavoritesStore favoriteStore;

	/**
	 * Position of the last non-link category clicked; restored when the search text is cleared and
	 * re-checked after a link category.
	 */
	private int selectedCategory;
	private long lastBackPressed;

	@Override
	public void onBackPressed() {
		final long now = System.currentTimeMillis();
		// A second press within 2000 ms exits. For example, after a press at 10000, a press at
		// 11500 exits, while a press at 12500 shows the toast again.
		if (lastBackPressed + 2000 > now) {
			super.onBackPressed();
		} else {
			UiUtils.showToast(getString(R.string.appExit));
			lastBackPressed = now;
		}
	}

	@Override
	public void onPause() {
		if (bannerAd != null) {
			bannerAd.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (bannerAd != null) {
			bannerAd.resume();
		}
		isActive = true;

		// When the in-memory catalogue is null or empty, it is rebuilt from the JSON under the
		// "items" preference; if none was saved, the splash screen opens and this activity ends.
		if (GeneralUtil.isNullOrEmpty(AppHelper.radios)) {
			Analytics.logEvent("radiosEmpty");

			final String listJson = AppHelper.getDefaultPrefs().getString("items", "");
			if (TextUtils.isEmpty(listJson)) {
				startActivity(new Intent(activity, SplashActivity.class));
				finish();
			} else {
				AppHelper.radios = RadioApi.INSTANCE.parseRadios(listJson);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		if (savedInstanceState == null) {
			startTime = System.currentTimeMillis();
		}

		// initViews queues a delayed click on category 1 that runs after onCreate returns, so bus
		// registration and favoriteStore are set before it is handled.
		initViews();
		initAds();

		EventBus.register(this);
		favoriteStore = FavoritesStore.INSTANCE;

		showMessageDialog();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);

		// Kept so clearSearch can collapse it; it stays null until the menu is built, which
		// clearSearch checks.
		this.searchView = (SearchView) menu.findItem(R.id.mnSearch).getActionView();
		this.searchView.setOnQueryTextListener(this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.mnAbout) {
			Analytics.logEvent("aboutDia");
			new AboutDialog().show(getSupportFragmentManager(), AboutDialog.class.getSimpleName());
		} else if (id == R.id.mnTimer) {
			Analytics.logEvent("timerDia");
			new TimerDialog().show(getSupportFragmentManager(), getString(R.string.set));
		} else if (id == R.id.mnExit) {
			Analytics.logEvent("exit");
			TimerHelper.stopTimer();

			if (playerView.getStation() != null) {
				playerView.getStation().isPlaying = false;
			}

			stopService(new Intent(this, RadioService.class));
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == categoryList) {
			// reset search
			clearSearch();

			// The search is reset even without a network; the no-connection message then goes
			// through the bus to onNoConnectionEvent.
			if (!UiUtils.isNetworkAvailable()) {
				EventBus.post(new NoConnectionEvent());
				return;
			}

			final QPair model = (QPair) categoryList.getAdapter().getItem(position);
			Analytics.logEvent("category", model.name);

			// Link categories open their URL and re-check the previous row, leaving
			// selectedCategory and the station list unchanged.
			if (model.isLink()) {
				categoryList.setItemChecked(selectedCategory, true);
				startActivity(IntentFactory.createUrlIntent(model.value));

			} else {
				selectedCategory = position;
				showLoading();

				// For favorites only the loading state is set here; the station list is not built
				// in this branch.
				if (model.isFav()) {
					favoriteStore.sendFavorites();
				} else {
					showStationList();

					// The category's stations replace the shared list before the adapter is built
					// on it.
					stations = AppHelper.getRadiosByCategory(model.value);
					stationsBackup = new ArrayList<>(stations);

					final ArrayAdapter adapter = new RadioListAdapter(activity, stations);
					stationList.setAdapter(adapter);
				}
			}

		} else if (parent == stationList) {
			// The click position is also the index PlayerView.play uses; clicking the station
			// already in the player does nothing.
			final RadioModel item = stations.get(position);
			if (item.equals(playerView.station)) {
				return;
			}

			Analytics.logEvent("station", item.title);
			playerView.play(position);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		Logger.logInfo("onQueryTextChange", newText);

		// Empty text re-clicks the saved category, one or two characters change nothing, and three
		// or more search by title: "ab" keeps the old list, "abc" replaces it.
		if (newText.length() == 0) {
			selectCategory(selectedCategory);

		} else if (newText.length() > 2) {
			showStationList();

			stations = AppHelper.getRadiosByTitle(newText);

			if (stations.isEmpty()) {
				showMessage(getString(R.string.searchResultEmpty));

			} else {
				showStationList();

				final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.row_category, stations);
				stationList.setAdapter(adapter);
			}
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Logger.logInfo("onQueryTextSubmit", query);
		UiUtils.hideKeyboard(getCurrentFocus());
		return true;
	}

	@Override
	public void onDestroy() {
		// PlayerView registers itself on the bus when it is inflated, so it is unregistered here
		// along with the activity.
		EventBus.unregister(this);
		EventBus.unregister(playerView);

		if (bannerAd != null) {
			bannerAd.destroy();
		}
		if (interstitial != null) {
			interstitial.destroy();
		}

		isActive = false;
		super.onDestroy();
	}

	@Subscribe
	public void onNoConnectionEvent(NoConnectionEvent event) {
		showMessage(getString(R.string.msgNetConnErr));
	}

	@Subscribe
	public void onServiceEvent(ServiceEvent event) {
		// A null or empty list counts as a failure, like an exception. The network error is shown
		// first and is then replaced by the favorites or search message for those operations.
		if (event.exception != null || event.data == null || event.data.size() == 0) {
			showMessage(getString(R.string.msgNetConnErr));

			if (event.operation == StationOperation.GET_FAVORITES) {
				// The empty list is still shown, so that a favourite added next appears in it.
				stations = event.data;
				stationList.setAdapter(new RadioListAdapter(activity, event.data));
				showMessage(getString(R.string.favoritesEmpty));

			} else if (event.operation == StationOperation.SEARCH) {
				showMessage(getString(R.string.searchResultEmpty));
			}

		} else {
			showStationList();

			stations = event.data;
			final ArrayAdapter adapter = new RadioListAdapter(activity, event.data);
			stationList.setAdapter(adapter);
		}
	}

	@Subscribe
	public void onFavoriteEvent(FavoriteEvent event) {
		// Acts only while the checked category row is position 0; otherwise the list on screen is
		// left as it is.
		if (categoryList.getCheckedItemPosition() != 0) {
			return;
		}

		// The adapter holds the stations list itself, so changing it through the adapter keeps the
		// indexes used by PlayerView matching the rows.
		if (event.state == FavoriteState.ADDED) {
			ArrayAdapter adapter = (ArrayAdapter) stationList.getAdapter();
			adapter.add(event.station);
			showStationList();

		} else {
			ArrayAdapter adapter = (ArrayAdapter) stationList.getAdapter();
			adapter.remove(event.station);

			if (stationList.getAdapter().getCount() == 0) {
				showMessage(getString(R.string.favoritesEmpty));
			}
		}
	}

	@Subscribe
	public void onStationChanged(StationChangedEvent event) {
		// Checks the new station's row when it is in the list on screen; -1 from indexOf is
		// ignored.
		final int index = stations.indexOf(event.station);
		if (index != -1) {
			stationList.setItemChecked(index, true);
		}
	}

	private void initViews() {
		categoryList = findViewById(R.id.lvCategories);
		stationList = findViewById(R.id.lvStations);
		statusText = findViewById(R.id.tvStations);
		progressBar = findViewById(R.id.pbStations);
		playerView = findViewById(R.id.player);

		categoryList.setOnItemClickListener(this);
		stationList.setOnItemClickListener(this);

		// Categories come from AppHelper.appInit, and row 1 is selected on start through a delayed
		// click.
		final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.row_category, AppHelper.appInit.categories);
		categoryList.setAdapter(adapter);
		selectCategory(1);
	}

	private void initAds() {
		adManager = new AdsTrap(findViewById(R.id.at));

		interstitial = AdsProvider.createInterstitial(false);

		final ViewGroup bannerHolder = findViewById(R.id.adsHolder);

		if (bannerHolder != null) {
			bannerHolder.removeAllViews();

			bannerAd = AdsProvider.createBanner();
			bannerHolder.addView(bannerAd.getView());
		}
	}

	private void clearSearch() {
		// Only acts when the search view is expanded. Clearing with submit = false avoids firing
		// onQueryTextSubmit, and the listener is off meanwhile so the old row is not restored.
		if (searchView != null && !searchView.isIconified()) {
			searchView.clearFocus();
			searchView.setOnQueryTextListener(null);
			searchView.setQuery("", false);
			searchView.setIconified(true);
			searchView.setOnQueryTextListener(this);
		}
	}

	/**
	 * showMessage, showLoading and showStationList each set all three views together, so one of
	 * message, loading or list is on screen.
	 */
	private void showMessage(String message) {
		statusText.setText(message);
		statusText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		stationList.setVisibility(View.GONE);
	}

	private void showLoading() {
		statusText.setText(R.string.loading);
		statusText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		stationList.setVisibility(View.GONE);
	}

	private void showStationList() {
		statusText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		stationList.setVisibility(View.VISIBLE);
	}

	private void selectCategory(final int categoryIndex) {
		// The click is posted 100 ms later on this thread's Handler, so it runs after the current
		// call returns.
		new Handler().postDelayed(() -> performCategoryClick(categoryIndex), 100);
	}

	private void performCategoryClick(final int categoryIndex) {
		// performItemClick goes through onItemClick with categoryList as the parent, so the full
		// category path runs, including the search reset and the network check.
		categoryList.performItemClick(
				categoryList.getAdapter().getView(categoryIndex, null, categoryList),
				categoryIndex,
				categoryList.getAdapter().getItemId(categoryIndex));
	}

	private void showMessageDialog() {
		if (TextUtils.isEmpty(AppHelper.appInit.msgContent)) {
			return;
		}

		final SharedPreferences prefs = AppHelper.getDefaultPrefs();
		// The key is the hash of the message text, so "don't show" hides only that message, and
		// new text is shown again.
		final String prefId = "" + AppHelper.appInit.msgContent.hashCode();
		if (prefs.getBoolean(prefId, false)) {
			return;
		}

		final AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setMessage(AppHelper.appInit.msgContent)
				.setTitle(AppHelper.appInit.msgTitle)
				.setPositiveButton(R.string.ok, this::openMessageUrl)
				.setNegativeButton(R.string.close, null)
				.setNeutralButton(R.string.dontShow, (dialogInterface, i) -> prefs.edit().putBoolean(prefId, true).apply());

		dialog.show();
	}

	private void openMessageUrl(DialogInterface dialogInterface, int i) {
		AppHelper.startActivitySafely(this, IntentFactory.createUrlIntent(AppHelper.appInit.msgUrl));
	}

}
