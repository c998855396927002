/*
 * Holds two pieces of static state, the station list and the init config, which other classes read
 * and replace directly. The rest are stateless helpers built on AppContext.context, which must be
 * set before any of them runs. Prefs always come from the default SharedPreferences, so the keys
 * of AdsTrap, RatingPrompt, TimerHelper and the debug flag all share one file.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import robust.dev.ui.ConfigActivity;
import robust.shared.GeneralUtil;
import robust.shared.model.AppInitModel;
import robust.shared.model.RadioModel;

/**
 * The station catalogue and init data that the splash screen loads, and the helpers the screens
 * share.
 */
public class AppHelper {

    public static List<RadioModel> radios;
    /**
     * Starts as a default-constructed model, so anything read before the splash fetch sees its
     * default field values.
     */
    public static AppInitModel appInit = new AppInitModel();

    public static SharedPreferences getDefaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.context);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs on a later looper turn
        // rather than inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) AppContext.context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names, so a service with the same simple name in another
        // package does not match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stations whose genre equals the category row's value.
     */
    public static List<RadioModel> getRadiosByCategory(String value) {
        List<RadioModel> result = new ArrayList<>();
        // Null while MainActivity hands over to the splash screen to load them again.
        if (radios == null) {
            return result;
        }
        for (RadioModel radio : radios) {
            // Calling equals on value keeps a station whose category is null from matching; value
            // itself must not be null.
            if (value.equals(radio.category)) {
                result.add(radio);
            }
        }
        return result;
    }

    /**
     * The stations whose title contains the text, ignoring case by Turkish rules.
     */
    public static List<RadioModel> getRadiosByTitle(String text) {
        // Both sides are lowered with the same locale, and an empty text matches every title
        // because contains("") is true.
        String query = text.toLowerCase(GeneralUtil.TR_LOCALE);
        List<RadioModel> result = new ArrayList<>();
        for (RadioModel radio : radios) {
            if (radio.title.toLowerCase(GeneralUtil.TR_LOCALE).contains(query)) {
                result.add(radio);
            }
        }
        return result;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught and logged; any other exception from startActivity
            // still propagates.
            Logger.logException(e);
        }
    }

    /**
     * An empty or missing url leaves the view as it is.
     */
    public static void loadImage(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(imageView.getContext()).load(url).into(imageView);
        }
    }

    public static boolean getDebug() {
        return getDefaultPrefs().getBoolean("debug", false);
    }

    public static void setDebug(boolean on) {
        getDefaultPrefs().edit().putBoolean("debug", on).apply();
    }

    public static void clearAppData(Application application) {
        ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
    }

    public static String prettyJson(String json) {
        // Malformed input makes JsonParser throw rather than hand the text back unchanged.
        return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
    }

    /**
     * A long press on the view opens the config screen; there is no other way in.
     */
    public static void prepareAdminTrigger(View view) {
        view.setOnLongClickListener(v -> {
            v.getContext().startActivity(new Intent(v.getContext(), ConfigActivity.class));
            // Returning true consumes the long press, so the view's normal click does not fire
            // after it.
            return true;
        });
    }

    /**
     * A missing or unparsable text gives the fallback.
     */
    public static int parseIntOr(String text, int fallback) {
        try {
            // parseInt does not trim, so "12" gives 12, while " 12", "12a" and null give the
            // fallback.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static boolean isSdkAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
