/*
 * A single static slot for one activity, readable and replaceable from anywhere in the app.
 */
package unnamed;

import android.app.Activity;

/**
 * Keeps the activity created last; ActivityLogger sets it.
 */
public class ActivityHolder {

    public static Activity activity;

    public static void setActivity(Activity activity) {
        ActivityHolder.activity = activity;
    }
}
