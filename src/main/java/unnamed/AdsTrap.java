/*
 * Counts plays and keeps the time of the last banner in default prefs. When maybeShowTrap decides
 * to show one, a fresh banner fills the holder and replaces any earlier one. The force flag is
 * shared with the config screen through the static getter and setter. A banner that fails to load
 * makes show call itself again with the next type.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.ViewGroup;

import robust.shared.model.AdsTrapType;
import robust.shared.model.AppInitModel;

/**
 * Shows a banner of appInit.trapType in the holder once enough plays and hours have passed since
 * the last one, or on every play while forced from the config screen.
 */
public class AdsTrap {

    private static final String KEY_FORCE = "KEY_TRAP_FORCE";
    private static final String KEY_COUNT = "KEY_TRAP_COUNT";
    private static final String KEY_LAST = "KEY_TRAP_LAST";

    private final ViewGroup holder;

    public AdsTrap(ViewGroup holder) {
        this.holder = holder;
    }

    public static boolean getForceTrap() {
        return AppHelper.getDefaultPrefs().getBoolean(KEY_FORCE, false);
    }

    public static void setForceTrap(boolean force) {
        AppHelper.getDefaultPrefs().edit().putBoolean(KEY_FORCE, force).apply();
    }

    /**
     * Called on each play. A trap never shown counts as shown a whole period ago.
     */
    public void maybeShowTrap() {
        final AppInitModel init = AppHelper.appInit;
        final SharedPreferences prefs = AppHelper.getDefaultPrefs();
        final long now = System.currentTimeMillis();
        final long period = init.trapPeriodInHours * 3600000L;
        int count = prefs.getInt(KEY_COUNT, 0) + 1;

        // && binds before ||, so the force flag wins on its own; otherwise the count and the time
        // must both pass. With trapMinActionCount 3 and a 6-hour period, the third play shows a
        // banner only once 21,600,000 ms have passed; until then the count keeps rising past 3.
        if (getForceTrap() || count >= init.trapMinActionCount && now - prefs.getLong(KEY_LAST, now - period) >= period) {
            count = 0;
            prefs.edit().putLong(KEY_LAST, now).apply();
            show(init.trapType, AdsTrapType.values().length);
        }
        prefs.edit().putInt(KEY_COUNT, count).apply();
    }

    /**
     * On a failed load, with trapReplaceOnError, tries the next type until each was tried once.
     */
    private void show(AdsTrapType type, int triesLeft) {
        final BannerAds banner = new BannerAds(type, () -> {
            if (triesLeft > 1 && AppHelper.appInit.trapReplaceOnError) {
                show(AdsTrapType.values()[(type.ordinal() + 1) % AdsTrapType.values().length], triesLeft - 1);
            }
        });
        holder.removeAllViews();
        holder.addView(banner.getView());
    }
}
