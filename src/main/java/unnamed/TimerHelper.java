/*
 * Stores and clears the sleep timer's time in default prefs. stopTimer also cancels the alarm that
 * would send RadioService the stop extra.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import robust.dev.RadioService;

/**
 * Keeps the sleep timer's elapsedRealtime instant in prefs; 0 means no timer.
 */
public class TimerHelper {

    private static final String KEY_TIMER = "timerTime";

    public static long getTimerTime() {
        return AppHelper.getDefaultPrefs().getLong(KEY_TIMER, 0);
    }

    public static void setTimerTime(long time) {
        AppHelper.getDefaultPrefs().edit().putLong(KEY_TIMER, time).apply();
    }

    /**
     * Cancels TimerDialog's pending stop, built the same way so that it matches, and forgets the
     * time.
     */
    public static void stopTimer() {
        Context context = AppContext.context;
        Intent intent = new Intent(context, RadioService.class).putExtra("stop", 1);
        PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
        // Removing the key makes getTimerTime fall back to 0, the value that means no timer is
        // set.
        AppHelper.getDefaultPrefs().edit().remove(KEY_TIMER).apply();
    }
}
