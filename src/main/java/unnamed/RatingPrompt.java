/*
 * Keeps a play count, a done flag and a force flag in default prefs. checkRating updates the count
 * and may show a dialog whose Rate button sets the done flag and opens appInit.market. It needs an
 * activity because the dialog is attached to that activity's window.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import ground.radio.R;

/**
 * Asks for a rating on every RATE_AFTER-th play until Rate is chosen, and on every play while the
 * config screen forces it.
 */
public class RatingPrompt {

    public static final int RATE_AFTER = 5;
    private static final String KEY_COUNT = "rateCount";
    private static final String KEY_DONE = "rateDone";
    private static final String KEY_FORCE = "rateForce";

    public static void checkRating(Activity activity) {
        SharedPreferences prefs = AppHelper.getDefaultPrefs();
        int count = prefs.getInt(KEY_COUNT, 0) + 1;
        // The count is saved before the check and keeps rising after Rate is chosen; nothing
        // resets it.
        prefs.edit().putInt(KEY_COUNT, count).apply();

        // With RATE_AFTER at 5, plays 5, 10 and 15 prompt while plays 4 and 6 do not; the force
        // flag ignores both the done flag and the count.
        if (getForceShow() || (!prefs.getBoolean(KEY_DONE, false) && count % RATE_AFTER == 0)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.rateTitle)
                    .setMessage(R.string.rateMessage)
                    .setPositiveButton(R.string.rate, (dialog, which) -> {
                        prefs.edit().putBoolean(KEY_DONE, true).apply();
                        AppHelper.startActivitySafely(activity, IntentFactory.createUrlIntent(AppHelper.appInit.market));
                    })
                    // Later leaves the count going, so the prompt comes back RATE_AFTER plays on.
                    .setNegativeButton(R.string.later, null)
                    .show();
        }
    }

    public static boolean getForceShow() {
        return AppHelper.getDefaultPrefs().getBoolean(KEY_FORCE, false);
    }

    public static void setForceShow(boolean on) {
        AppHelper.getDefaultPrefs().edit().putBoolean(KEY_FORCE, on).apply();
    }
}
