/*
 * Plays internet radio as a foreground service that is driven entirely by start intents. A plain
 * start intent carries a station list and an index, and intents with a next, prev, pause or stop
 * extra, sent by the notification buttons, move through that list or change playback. Each
 * playback start replaces the MediaPlayer and prepares it asynchronously, and onPrepared then
 * starts it and posts a STARTED event. The list and index are static, and the current station is
 * saved to LastRadioStore so it can be restored when no list is available.
 */
package robust.dev;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import ground.radio.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import robust.dev.model.PlayerState;
import robust.dev.model.otto.PlayerEvent;
import robust.dev.model.otto.StationChangedEvent;
import robust.dev.ui.MainActivity;
import robust.shared.GeneralUtil;
import robust.shared.model.RadioModel;

import unnamed.AppContext;
import unnamed.Analytics;
import unnamed.EventBus;
import unnamed.AppHelper;
import unnamed.LastRadioStore;
import unnamed.Logger;
import androidx.core.app.NotificationCompat;

public class RadioService extends Service implements AudioManager.OnAudioFocusChangeListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener
{
	public String logTag = getClass().getSimpleName();
	private LastRadioStore stationStore;
	private MediaPlayer player;
	/**
	 * True only between onPrepared and the next initPlayer. It gates stop in releasePlayer and
	 * resuming on a focus gain.
	 */
	private boolean prepared;
	/**
	 * Static, so a restarted service or a pause-resume intent still sees the last list and
	 * position.
	 */
	private static List<RadioModel> stations;
	private static int stationIndex;

	/**
	 * The list is cast to Serializable for the extra. onStartCommand reads the same "stations" and
	 * "index" keys.
	 */
	public static Intent createStartIntent(Context ctx, List<RadioModel> stns, int idx) {
		Intent i = new Intent(ctx, RadioService.class);
		i.putExtra("stations", (Serializable) stns);
		i.putExtra("index", idx);

		return i;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.logInfo(logTag, "onBind : " + intent.toString());
		return null;
	}

	@Override
	public void onCreate() {
		Logger.logInfo(logTag, "onCreate");
		super.onCreate();
		stationStore = LastRadioStore.INSTANCE;
		initPlayer();

		AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The result is only logged, and playback proceeds whether or not focus was granted.
		int result = mgr.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		Logger.logInfo(logTag, "AudioManager result: " + result);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers a null intent, and nothing is replayed in that case.
		if (intent == null) {
			return START_STICKY;
		}

		if (stations == null) {
			stations = new ArrayList<>();
		}

		if (intent.hasExtra("next")) {
			Logger.logInfo(logTag, "next");
			// Next and prev stop at the ends of the list instead of wrapping; with three stations,
			// next is ignored at index 2. After moving, execution falls through to restart
			// playback on the new station.
			if (stationIndex == stations.size() - 1) return START_STICKY;
			stationIndex++;
			EventBus.postOnMainThread(this, new StationChangedEvent(currentStation()));

		} else if (intent.hasExtra("prev")) {
			Logger.logInfo(logTag, "prev");
			if (stationIndex == 0) return START_STICKY;
			stationIndex--;
			EventBus.postOnMainThread(this, new StationChangedEvent(currentStation()));

		} else if (intent.hasExtra("pause")) {
			Logger.logInfo(logTag, "pause");
			// Pause toggles playback. A playing stream is dropped and replaced by an unprepared
			// player, while an idle one is restarted by sending a plain start intent with the
			// current list and index.
			if (player == null) return START_STICKY;
			if (player.isPlaying()) {
				showNotification(currentStation().title + " " + getString(R.string.stopped));
				releasePlayer();
				initPlayer();
			} else {
				showNotification(currentStation().title + " " + getString(R.string.loading));
				Intent start = createStartIntent(this, stations, stationIndex);
				startService(start);
			}
			return START_STICKY;

		} else if (intent.hasExtra("stop")) {
			Logger.logInfo(logTag, "stop");
			// stopSelf leads to onDestroy, which saves the station as not playing.
			stopSelf();
			return START_STICKY;

		}else {
			// A plain start intent replaces the static list and index. Without a list extra,
			// stations becomes null and currentStation falls back to the saved station.
			stations = (List<RadioModel>)intent.getSerializableExtra("stations");
			stationIndex = intent.getIntExtra("index", 0);
		}

		Logger.logInfo(logTag, "onStartCommand idx: " + stationIndex);
		Logger.logInfo(logTag, "onStartCommand radio: " + currentStation().toJson());

		// Without a list, a running player is stopped and the service leaves the foreground, but
		// the player is not released here.
		if (stations == null) {
			if (player != null) {
				player.stop();
				stopForeground(true);
				return START_STICKY;
			}
		}

		if (player == null) {
			return START_STICKY;
		}

		// The player is released and rebuilt before a new source is set, because a MediaPlayer
		// cannot take a second data source without a reset. prepareAsync returns at once, and
		// playback starts in onPrepared.
		try {
			releasePlayer();
			initPlayer();
			RadioModel station = currentStation();
			player.setDataSource(station.url);
			player.prepareAsync();
			// The station is marked and saved as playing as soon as preparation is requested, not
			// when audio starts.
			station.isPlaying = true;
			stationStore.saveLast(station);
			String msg = station.title + " " + getString(R.string.loading);
			showNotification(msg);

		} catch (IOException e) {
			Logger.logException(e);
			// An IOException from setDataSource takes the same path as a player error: it posts
			// OCCURED_EXCEPTION and shows a cannot-play notification.
			onError(player, -1, -1);
		}

		return START_STICKY;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		if (player == null) return;

		// Both transient and permanent loss pause playback and leave the foreground, but the
		// player stays prepared, so a later gain can resume with start. A player that is not
		// prepared yet is left to onPrepared.
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			Logger.logInfo("onAudioFocusChange", "AUDIOFOCUS_LOSS_TRANSIENT");
			if (player.isPlaying()) {
				player.pause();
			}
			stopForeground(true);

		}

		else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			Logger.logInfo("onAudioFocusChange", "AUDIOFOCUS_GAIN");
			if (prepared && !player.isPlaying()) player.start();
		}

		else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			Logger.logInfo("onAudioFocusChange", "AUDIOFOCUS_LOSS");
			if (player.isPlaying()) {
				player.pause();
			}

			stopForeground(true);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		Logger.logInfo("RadioService.onPrepared", "-");
		// Set before start so that later stop and focus-gain resume calls are allowed.
		prepared = true;
		EventBus.post(new PlayerEvent(PlayerState.STARTED, currentStation(), null));
		showNotification(currentStation().title);
		player.start();
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		Logger.logInfo(logTag, "err: " + what);
		RadioModel station = currentStation();

		if (station == null) {
			// Returning false leaves the error unhandled for MediaPlayer. With no station known,
			// nothing is reported.
			return false;
		}

		Analytics.logEvent("error", station.title);
		EventBus.post(new PlayerEvent(PlayerState.OCCURED_EXCEPTION, currentStation(), null));
		showNotification(station.title + " " + getString(R.string.cannotPlay));
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		  if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
		     Logger.logInfo("RadioService.onInfo", "onInfo: MEDIA_INFO_BUFFERING_START");
		  if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
		     Logger.logInfo("RadioService.onInfo", "onInfo: MEDIA_INFO_BUFFERING_END");
		  // Returning true marks every info event as handled.
		  return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		// Logs only multiples of ten; for example, 30 is logged and 35 is not.
		if( (percent % 10) == 0) Logger.logInfo("RadioService.onBufferingUpdate", " " + percent);
	}

	@Override
	public void onDestroy() {
		Logger.logInfo(logTag, "onDestroy");
		// STOPPED is posted only if audio was actually playing when the service was destroyed.
		if(player != null && player.isPlaying()){
			EventBus.post(new PlayerEvent(PlayerState.STOPPED, currentStation(), null));
		}

		stopForeground(true);
		releasePlayer();
		((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this);
		// Saved with isPlaying false so the stored station shows that playback ended.
		RadioModel station = currentStation();
		station.isPlaying = false;
		stationStore.saveLast(station);
		super.onDestroy();
	}

	/**
	 * Creates a new media player and registers this service as its listener.
	 */
	private void initPlayer()
	{
		try{
			player = new MediaPlayer();
			// A new player is never prepared, so the flag is cleared along with it.
			prepared = false;
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			player.setOnErrorListener(this);
			player.setOnInfoListener(this);
			player.setOnBufferingUpdateListener(this);

		} catch (Exception e) {
			onError(player, 0, 0);
			Logger.logException(e);
		}
	}

	/**
	 * Shows the player notification with the given text and keeps the service in the foreground.
	 */
	private void showNotification(String msg){
		PendingIntent contentIntent = PendingIntent.getActivity(this, 117,
				new Intent(this, MainActivity.class).putExtra("isPlaying", 1), PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews views = buildNotificationViews(msg);

		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(this, "com.player")
				.setSmallIcon(R.drawable.ic_launcher)
				.setContent(views)
				.setOngoing(true)
				.setContentIntent(contentIntent);

		// From Android O on, a notification needs a channel, so the channel is created before
		// startForeground. Creating an existing channel again changes nothing.
		if(AppHelper.isSdkAtLeast(Build.VERSION_CODES.O)){
			NotificationChannel channel = new NotificationChannel("com.player", "player", NotificationManager.IMPORTANCE_LOW);
			NotificationManager notificationManager = (NotificationManager) AppContext.context.getSystemService(NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel);
		}

		// Every call uses id 114, so each message replaces the previous notification instead of
		// adding another.
		startForeground(114, builder.build());
	}

	/**
	 * Stops and releases the current media player, if any. Only a prepared player can be stopped.
	 */
	private void releasePlayer()
	{
		// Nulling the field lets onStartCommand and onAudioFocusChange detect that no player
		// exists.
		if (player != null) {
			if (prepared) player.stop();
			player.reset();
			player.release();
			player = null;
		}
	}

	private RadioModel currentStation(){
		// An index below zero, or a null or empty list, falls back to the last station saved in
		// LastRadioStore.
		if(stationIndex < 0 || GeneralUtil.isNullOrEmpty(stations)){
			return stationStore.loadLast();
		} else {
			return stations.get(stationIndex);
		}
	}

	/**
	 * Builds the notification layout with the playback controls.
	 */
	private RemoteViews buildNotificationViews(String title) {
		// Each button has its own request code because PendingIntent matching ignores extras. With
		// a shared code, FLAG_UPDATE_CURRENT would make every button carry the last extra.
		PendingIntent onClickStop = PendingIntent.getService(this, 114,
				new Intent(this, RadioService.class).putExtra("stop", 1), PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent onClickPrev = PendingIntent.getService(this, 115,
						new Intent(this, RadioService.class).putExtra("prev", 1), PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent onClickPause = PendingIntent.getService(this, 116,
						new Intent(this, RadioService.class).putExtra("pause", 1), PendingIntent.FLAG_UPDATE_CURRENT);

		PendingIntent onClickNext = PendingIntent.getService(this, 118,
				new Intent(this, RadioService.class).putExtra("next", 1), PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notif1);
		views.setTextViewText(R.id.title, title);
		views.setOnClickPendingIntent(R.id.stop, onClickStop);
		views.setOnClickPendingIntent(R.id.prev, onClickPrev);
		views.setOnClickPendingIntent(R.id.pause, onClickPause);
		views.setOnClickPendingIntent(R.id.next, onClickNext);

		// Button state is read from the message text. A stopped message shows the play icon, and a
		// loading message replaces the button with the progress view.
		if(title.contains(getString(R.string.stopped))){
			views.setImageViewResource(R.id.pause, R.drawable.play);
		} else {
			views.setImageViewResource(R.id.pause, R.drawable.stop);
		}

		if(title.contains(getString(R.string.loading))){
			views.setViewVisibility(R.id.pause, View.GONE);
			views.setViewVisibility(R.id.progress, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.pause, View.VISIBLE);
			views.setViewVisibility(R.id.progress, View.GONE);
		}

		return views;
	}
}
