/*
 * Provides a clock corrected by the most recent NTP or GPS reference, and falls back to the device
 * clock when neither exists. Each reference is stored as a pair: the reference time and the
 * elapsedRealtime reading taken when it was recorded. The current time is the reference plus the
 * time elapsed since then, so changes to the device wall clock do not affect it. GPS fixes arrive
 * through updateFromLocation, while NTP queries run in SyncTask on a background thread and write
 * the same instance's fields. The two static getters read the instance from SdkContext and may
 * start a new NTP query.
 */
package com.startapp.networkTest.time;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.startapp.networkTest.SdkContext;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSource;
import com.startapp.networkTest.threads.ExecutorProvider;
import com.startapp.networkTest.utils.date.DateFields;

import java.util.TimeZone;

import unnamed.TimeFormatter;

/**
 * Keeps a synchronized clock based on NTP or GPS time.
 */
public class TimeSync {

    /**
     * Set around each SyncTask run so that startSyncIfStale does not start a second query while
     * one is pending.
     */
    private boolean syncInProgress = false;
    private boolean ntpSynced = false;
    private boolean gpsSynced = false;
    /**
     * The elapsed readings start at -1, so any GPS fix counts as newer than NTP until an NTP sync
     * succeeds.
     */
    private long ntpSyncElapsed = -1;
    private long ntpSyncTime = -1;
    private long gpsSyncElapsed = -1;
    private long gpsSyncTime = -1;
    /**
     * Written only when requestTime reports failure. It starts at 0, so the first retry check
     * passes once the device has been up for more than 30 seconds.
     */
    private long lastAttemptElapsed;
    private NtpClient ntpClient;

    /**
     * Creates a new TimeSync.
     */
    public TimeSync() {
        ntpClient = new NtpClient();

        if (SdkContext.getConfig().isNtpSyncEnabled()) {
            startSync();
        }
    }

    private void startSync() {
        // executeOnExecutor exists only from Honeycomb on, so older releases use plain execute.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new SyncTask().execute();
        } else {
            new SyncTask().executeOnExecutor(ExecutorProvider.getInstance().getExecutor());
        }
    }

    /**
     * Retries at most once every 30 seconds after a failed attempt, and only when NTP sync is
     * enabled and no task is running.
     */
    private void startSyncIfStale() {
        if (SdkContext.getConfig().isNtpSyncEnabled() &&
                !syncInProgress &&
                SystemClock.elapsedRealtime() - lastAttemptElapsed > 30000) {
            startSync();
        }
    }

    /**
     * Returns the current synchronized time together with its source, the drift of the device clock,
     * the time since the last sync and the date fields.
     *
     * @return time info for the current moment
     */
    public static TimeInfo getTimeInfo() {
        TimeSync timeSync = SdkContext.getTimeSync();
        TimeInfo info = new TimeInfo();
        info.IsSynced = timeSync.ntpSynced || timeSync.gpsSynced;

        long tsMillis;

        // GPS wins only when its fix was recorded after the last NTP sync. If NTP is older than
        // eight hours, a refresh is still requested even though GPS time is returned.
        if (timeSync.gpsSynced && timeSync.gpsSyncElapsed > timeSync.ntpSyncElapsed) {
            tsMillis = timeSync.gpsSyncTime + (SystemClock.elapsedRealtime() - timeSync.gpsSyncElapsed);
            info.DeviceDriftMillis = System.currentTimeMillis() - tsMillis;
            info.MillisSinceLastSync = tsMillis - timeSync.gpsSyncTime;
            info.TimeSource = TimeSource.GPS;

            if (SystemClock.elapsedRealtime() - timeSync.ntpSyncElapsed > 28800000) {
                timeSync.startSyncIfStale();
            }
        } else if (timeSync.ntpSynced) {
            if (SystemClock.elapsedRealtime() - timeSync.ntpSyncElapsed > 28800000) {
                timeSync.startSyncIfStale();
            }

            // Example: NTP synced at elapsed 5,000 with server time 1,000,000. At elapsed 8,000
            // the result is 1,003,000 and MillisSinceLastSync is 3,000, and a device clock reading
            // 1,003,500 gives a drift of 500.
            tsMillis = timeSync.ntpSyncTime + (SystemClock.elapsedRealtime() - timeSync.ntpSyncElapsed);
            info.DeviceDriftMillis = System.currentTimeMillis() - tsMillis;
            info.MillisSinceLastSync = tsMillis - timeSync.ntpSyncTime;
            info.TimeSource = TimeSource.NTP;
        } else {
            // With no reference, the device clock is returned as is, and the drift and
            // time-since-sync fields are left unassigned.
            timeSync.startSyncIfStale();
            tsMillis = System.currentTimeMillis();
            info.TimeSource = TimeSource.Device;
        }

        info.TimestampTableau = TimeFormatter.formatTableau(tsMillis);
        info.TimestampDateTime = TimeFormatter.formatDateTime(tsMillis);
        // Zone offset in fractional hours at that instant; for example, 19,800,000 ms gives 5.5.
        info.TimestampOffset = TimeZone.getDefault().getOffset(tsMillis) / 1000f / 60f / 60f;
        info.TimestampMillis = tsMillis;
        DateFields timeFields = TimeFormatter.toDateFields(tsMillis);
        info.year = timeFields.year;
        info.month = timeFields.month;
        info.day = timeFields.day;
        info.hour = timeFields.hour;
        info.minute = timeFields.minute;
        info.second = timeFields.second;
        info.millisecond = timeFields.millisecond;

        return info;
    }

    /**
     * Returns a timestamp for the current time. Uses the time of the last sync and adds the elapsed time since that point.
     *
     * @return current timestamp in millis
     */
    public static long getCurrentTimeMillis() {
        // Uses the same source selection and refresh triggers as getTimeInfo, without building a
        // TimeInfo.
        TimeSync timeSync = SdkContext.getTimeSync();

        if (timeSync.gpsSynced && timeSync.gpsSyncElapsed > timeSync.ntpSyncElapsed) {
            if (SystemClock.elapsedRealtime() - timeSync.ntpSyncElapsed > 28800000) {
                timeSync.startSyncIfStale();
            }
            return timeSync.gpsSyncTime + (SystemClock.elapsedRealtime() - timeSync.gpsSyncElapsed);
        } else if (timeSync.ntpSynced) {
            if (SystemClock.elapsedRealtime() - timeSync.ntpSyncElapsed > 28800000) {
                timeSync.startSyncIfStale();
            }
            return timeSync.ntpSyncTime + (SystemClock.elapsedRealtime() - timeSync.ntpSyncElapsed);
        }

        timeSync.startSyncIfStale();
        return System.currentTimeMillis();
    }

    /**
     * The fix's own time is paired with the elapsed reading taken when this method runs, and every
     * later GPS-based timestamp is derived from that pair.
     */
    public final void updateFromLocation(Location location) {
        gpsSyncTime = location.getTime();
        gpsSyncElapsed = SystemClock.elapsedRealtime();
        gpsSynced = true;
    }

    final class SyncTask extends AsyncTask<Void, Void, Void> {
        private TimeSync owner = TimeSync.this;

        @Override
        protected final void onPreExecute() {
            owner.syncInProgress = true;
        }

        @Override
        protected final Void doInBackground(Void... voids) {
            return queryNtp();
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            owner.syncInProgress = false;
        }

        private Void queryNtp() {
            try {
                // On success, the server time is stored with an elapsed reading taken right after
                // the reply. On failure, only the attempt time is recorded for the 30-second retry
                // gate.
                if (owner.ntpClient.requestTime("0.de.pool.ntp.org", 10000)) {
                    long date = owner.ntpClient.getNtpTime();

                    // only accept a plausible server time
                    if (date > 1458564533202L && date < 3468524400000L) {
                        owner.ntpSyncElapsed = SystemClock.elapsedRealtime();
                        owner.ntpSyncTime = date;
                        owner.ntpSynced = true;
                    }
                } else {
                    owner.lastAttemptElapsed = SystemClock.elapsedRealtime();
                }
            } catch (Exception exception) {
            }

            return null;
        }
    }
}
