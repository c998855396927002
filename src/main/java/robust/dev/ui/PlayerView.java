/*
 * Playback bar that shows the current station and drives RadioService through intents for play,
 * stop, previous and next. The station is tracked as an index into MainActivity.stations, with the
 * station field used when the index is -1 or out of range. PlayerEvent and StationChangedEvent
 * arrive on the bus; they switch between the loading and idle states and update the labels.
 * Starting a station may also show a rating prompt, the ad trap and, every few plays, an
 * interstitial.
 */
package robust.dev.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.otto.Subscribe;

import ground.radio.R;

import java.util.Random;

import robust.dev.RadioService;
import robust.dev.model.FavoriteState;
import robust.dev.model.PlayerState;
import robust.dev.model.otto.FavoriteEvent;
import robust.dev.model.otto.NoConnectionEvent;
import robust.dev.model.otto.PlayerEvent;
import robust.dev.model.otto.StationChangedEvent;
import robust.shared.GeneralUtil;
import robust.shared.model.RadioModel;

import unnamed.AdsProvider;
import unnamed.Analytics;
import unnamed.AppHelper;
import unnamed.EventBus;
import unnamed.FavoritesStore;
import unnamed.InterstitialAdWrapper;
import unnamed.LastRadioStore;
import unnamed.Logger;
import unnamed.RatingPrompt;
import unnamed.UiUtils;

public class PlayerView extends RelativeLayout implements View.OnClickListener {

	public RadioModel station;
	/**
	 * -1 means no list position is known; play and onStationChanged set it.
	 */
	private int stationIndex = -1;

	private ToggleButton playButton;
	private ToggleButton favoriteButton;
	private ImageView prevButton;
	private ImageView nextButton;
	private TextView stationName;
	private TextView songName;
	private ProgressBar progressBar;
	private ImageView logoView;

	private FavoritesStore favoriteStore;
	private LastRadioStore stationStore;

	public PlayerView(Context context) {
		super(context);
		initViews();
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public RadioModel getStation() {
		if (stationIndex != -1 && stationIndex < MainActivity.stations.size()) {
			return MainActivity.stations.get(stationIndex);
		} else {
			return station;
		}
	}

	@Override
	public void onClick(final View v) {
		// With no station at all, every button is ignored.
		if (getStation() == null) {
			return;
		}

		if (v == playButton) {
			Analytics.logEvent("btnPlay");

			// A ToggleButton flips its checked state before the click listener runs, so checked
			// here means the user asked to play.
			if (playButton.isChecked()) {
				play(stationIndex);

			} else {
				showLoadingState();
				getStation().isPlaying = false;
				stationName.setText(getStation().title + " " + getContext().getString(R.string.stopping));

				getContext().stopService(new Intent(getContext(), RadioService.class));
			}
		} else if (v == favoriteButton) {
			Analytics.logEvent("btnFavorite");

			// Favorites act on the station last saved in LastRadioStore; the FavoriteEvent lets
			// MainActivity update a favorites list on screen.
			final RadioModel last = stationStore.loadLast();

			if (favoriteButton.isChecked()) {
				favoriteStore.addFavorite(last);
				EventBus.post(new FavoriteEvent(FavoriteState.ADDED, last));
				UiUtils.showToast(String.format(getContext().getString(R.string.addToFavoritesMessage), last.title));
			} else {
				favoriteStore.removeFavorite(last);
				EventBus.post(new FavoriteEvent(FavoriteState.REMOVED, last));
				UiUtils.showToast(String.format(getContext().getString(R.string.removeFromFavoritesMessage), last.title));
			}

		} else if (v == prevButton) {
			Analytics.logEvent("btnPrev");

			// Previous at index 0 and next at the last index do nothing; otherwise RadioService is
			// started with a "prev" or "next" extra set to 1.
			if (stationIndex == 0) {
				return;
			}
			showLoadingState();
			getContext().startService(new Intent(getContext(), RadioService.class).putExtra("prev", 1));

		} else if (v == nextButton) {
			Analytics.logEvent("btnNext");

			if (stationIndex == MainActivity.stations.size() - 1) {
				return;
			}
			showLoadingState();
			getContext().startService(new Intent(getContext(), RadioService.class).putExtra("next", 1));
		}
	}

	@Subscribe
	public void onPlayerEvent(PlayerEvent event) {
		Logger.logWithCallerTag("onStationChanged:" + event.station);

		// OCCURED_EXCEPTION keeps the play button checked while showing the cannot-play text;
		// STOPPED unchecks it; TAKEN_METADATA only fills the song line.
		if (event.state == PlayerState.STARTED) {
			stationName.setText(event.station.title);
			playButton.setChecked(true);
			showIdleState();

		} else if (event.state == PlayerState.TAKEN_METADATA) {
			songName.setVisibility(View.VISIBLE);
			songName.setText(event.data);

		} else if (event.state == PlayerState.STOPPED) {
			stationName.setText(event.station.title + " " + getContext().getString(R.string.stopped));
			playButton.setChecked(false);
			showIdleState();

		} else if (event.state == PlayerState.OCCURED_EXCEPTION) {
			stationName.setText(event.station.title + " " + getContext().getString(R.string.cannotPlay));
			playButton.setChecked(true);
			showIdleState();
		}
	}

	@Subscribe
	public void onStationChanged(StationChangedEvent event) {
		Logger.logWithCallerTag("onStationChanged:" + event.station);

		// The index changes only when the station is in the current list, but the station field is
		// always replaced.
		final int index = MainActivity.stations.indexOf(event.station);
		if (index != -1) {
			stationIndex = index;
		}
		station = event.station;

		showLoadingState();
		stationName.setText(getStation().title + " " + getContext().getString(R.string.loading));
		favoriteButton.setChecked(favoriteStore.isFavorite(event.station));

		AppHelper.loadImage(logoView, getStation().imageUrl);
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.player, this);

		// In the layout editor only the layout is inflated; no bus, stores or listeners are set
		// up.
		if (isInEditMode()) {
			return;
		}

		EventBus.register(this);
		favoriteStore = FavoritesStore.INSTANCE;
		stationStore = LastRadioStore.INSTANCE;

		stationName = findViewById(R.id.station);
		songName = findViewById(R.id.song);
		progressBar = findViewById(R.id.progress);
		playButton = findViewById(R.id.play);
		favoriteButton = findViewById(R.id.favorite);
		logoView = findViewById(R.id.ivLogo);

		prevButton = findViewById(R.id.prev);
		nextButton = findViewById(R.id.next);

		playButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// The last saved station restores the title, the play toggle and the favorite toggle; with
		// none saved, the view stays empty.
		station = stationStore.loadLast();
		if (station == null) {
			return;
		}

		stationName.setText(station.title);
		playButton.setChecked(station.isPlaying);
		favoriteButton.setChecked(favoriteStore.isFavorite(station));

		AppHelper.loadImage(logoView, station.imageUrl);
	}

	public void play(int stationIndex) {
		if (!UiUtils.isNetworkAvailable()) {
			EventBus.post(new NoConnectionEvent());
			return;
		}

		// Index -1 starts the service without a list position and takes the title from the station
		// field. onClick reaches this only when getStation() is non-null, which with index -1 is
		// that field.
		if (stationIndex == -1) {
			getContext().startService(RadioService.createStartIntent(getContext(), MainActivity.stations, stationIndex));
			stationName.setText(station.title + " " + getContext().getString(R.string.loading));
			showLoadingState();
			return;
		}

		if (GeneralUtil.isNullOrEmpty(MainActivity.stations)) {
			return;
		}

		final RadioModel item = MainActivity.stations.get(stationIndex);

		// Choosing the station already held while the play button is unchecked does nothing.
		if (station != null && item.equals(station) && !playButton.isChecked()) {
			return;
		}
		RatingPrompt.checkRating(MainActivity.instance);
		MainActivity.adManager.maybeShowTrap();

		maybeShowInterstitial();

		favoriteButton.setChecked(favoriteStore.isFavorite(item));
		// The index is stored before getStation() is called so that it returns the clicked item,
		// and the station field is then synced to it.
		this.stationIndex = stationIndex;
		getStation().isPlaying = true;
		station = getStation();

		getContext().startService(RadioService.createStartIntent(getContext(), MainActivity.stations, stationIndex));
		stationName.setText(item.title + " " + getContext().getString(R.string.loading));

		AppHelper.loadImage(logoView, item.imageUrl);
		showLoadingState();
	}

	private void maybeShowInterstitial() {
		final InterstitialAdWrapper adWrapper = MainActivity.interstitial;

		if (adWrapper == null || !adWrapper.isLoaded()) {
			return;
		}

		// The counter starts at intCount + 1 and grows on each call while an interstitial is
		// loaded; the ad shows when the count is a multiple of intCount. With intCount 3 the
		// counts run 4, 5, 6, so the third such play shows it. intCount is used as a divisor and
		// must be nonzero.
		final int confIntCount = AppHelper.appInit.intCount;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		int count = prefs.getInt("KEY_INT_COUNT", confIntCount + 1);
		Logger.logWithCallerTag("intCount: " + count);
		prefs.edit().putInt("KEY_INT_COUNT", count + 1).apply();

		if (adWrapper.isLoaded() && count % confIntCount == 0) {
			// nextInt(3) gives 0, 1 or 2, so the ad appears 0 to 2 seconds later.
			int delaySeconds = new Random().nextInt(3);
			Logger.logWithCallerTag("intDelay: " + delaySeconds);
			postDelayed(() -> showInterstitial(adWrapper), delaySeconds * 1000);
		}
	}

	private static void showInterstitial(InterstitialAdWrapper adWrapper) {
		adWrapper.show();
		// A new interstitial is requested right after showing, so the next check sees that one's
		// loaded state.
		MainActivity.interstitial = AdsProvider.createInterstitial(false);
	}

	/**
	 * Loading swaps the play button for the progress bar; showIdleState swaps them back.
	 */
	private void showLoadingState() {
		progressBar.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
	}

	private void showIdleState() {
		progressBar.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);
	}


}
