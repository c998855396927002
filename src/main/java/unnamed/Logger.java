/*
 * Writes to Logcat; logInfo rereads the debug pref on every call, so toggling it takes effect at
 * once.
 */
package unnamed;

import android.util.Log;

/**
 * Info lines are written only while the config screen's debug toggle is on; exceptions always.
 */
public class Logger {

    public static void logInfo(String tag, String msg) {
        if (AppHelper.getDebug()) {
            Log.i(tag, msg);
        }
    }

    /**
     * The tag is the simple name of the class that called this method.
     */
    public static void logWithCallerTag(String msg) {
        // Index 0 of a new Throwable's trace is this method, so index 1 is its caller; a caller
        // a.b.Player gets the tag Player.
        String caller = new Throwable().getStackTrace()[1].getClassName();
        logInfo(caller.substring(caller.lastIndexOf('.') + 1), msg);
    }

    public static void logException(Throwable e) {
        Log.e("Logger", Log.getStackTraceString(e));
    }
}
