/*
 * Drives TimeSync through its sources in a single test. Device time is used before any sync, GPS
 * time after a location fix, and NTP time once a later request succeeds. Background work is
 * captured in a list and the main looper is paused, so the test decides when each task runs and
 * when its result arrives.
 */
package com.startapp.networkTest.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.startapp.networkTest.SdkContext;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {

    @Test
    public void deviceTimeUntilSyncedThenGpsTime() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Each AsyncTask runnable is queued here instead of being run, so background.size() counts
        // the NTP requests that have started.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        TimeInfo info = TimeSync.getTimeInfo();
        assertEquals(TimeSource.Device, info.TimeSource);
        assertFalse(info.IsSynced);

        // The NTP request started on creation gets no answer; no outside host is asked.
        long[] answer = {0};
        // The private client is swapped by reflection after creation but before the queued task
        // runs, so that task asks this stub. answer is an array so the stub sees the test's later
        // changes.
        Field client = TimeSync.class.getDeclaredField("ntpClient");
        client.setAccessible(true);
        client.set(SdkContext.getTimeSync(), new NtpClient() {
            @Override
            public boolean requestTime(String host, int timeoutMs) {
                return answer[0] != 0;
            }

            @Override
            public long getNtpTime() {
                return answer[0];
            }
        });
        assertEquals(1, background.size());
        background.get(0).run();
        // Idling delivers the result that the task posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TimeSource.Device, TimeSync.getTimeInfo().TimeSource);
        assertFalse(TimeSync.getTimeInfo().IsSynced);

        long fix = 1600000000000L;
        Location location = new Location("gps");
        location.setTime(fix);
        SdkContext.getTimeSync().updateFromLocation(location);
        // Idling for one second moves the clock past the fix, so the synced time becomes fix +
        // 1000 and the last sync is 1000 ms old.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long before = System.currentTimeMillis();
        info = TimeSync.getTimeInfo();
        long after = System.currentTimeMillis();
        assertEquals(TimeSource.GPS, info.TimeSource);
        assertTrue(info.IsSynced);
        assertEquals(fix + 1000, info.TimestampMillis);
        assertEquals(1000, info.MillisSinceLastSync);
        // Drift is device time minus synced time, so it must lie between the clock readings taken
        // just before and just after getTimeInfo.
        assertTrue(info.DeviceDriftMillis >= before - info.TimestampMillis);
        assertTrue(info.DeviceDriftMillis <= after - info.TimestampMillis);
        assertEquals(fix + 1000, TimeSync.getCurrentTimeMillis());

        // Past 8 hours a new NTP request starts; a server that answers makes NTP the source.
        answer[0] = 1700000000000L;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(9));
        TimeSync.getTimeInfo();
        assertEquals(2, background.size());
        background.get(1).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        info = TimeSync.getTimeInfo();
        assertEquals(TimeSource.NTP, info.TimeSource);
        // This is the NTP answer plus the one second idled after it.
        assertEquals(1700000001000L, info.TimestampMillis);
    }
}
