/*
 * Logs every activity lifecycle transition, tagging each message with the callback name and the
 * activity's simple class name. Only onActivityCreated does more than log: it also passes the
 * activity to ActivityHolder.setActivity. None of the other callbacks here update that holder, so
 * resuming an older activity does not change what was last handed to it.
 */
package robust.dev

import android.app.Activity
import android.app.Application
import android.os.Bundle
import unnamed.ActivityHolder
import unnamed.Logger

class ActivityLogger : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        Logger.logWithCallerTag("onActivityResumed:${activity.javaClass.simpleName}")
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.logWithCallerTag("onActivityPaused:${activity.javaClass.simpleName}")
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.logWithCallerTag("onActivityStarted:${activity.javaClass.simpleName}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.logWithCallerTag("onActivityDestroyed:${activity.javaClass.simpleName}")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Logger.logWithCallerTag("onActivitySaveInstanceState:${activity.javaClass.simpleName}")
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.logWithCallerTag("onActivityStopped:${activity.javaClass.simpleName}")
    }

    /**
     * The log line is written first, then the activity goes to ActivityHolder, so the holder is
     * updated once for each created activity, including one recreated from savedInstanceState.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.logWithCallerTag("onActivityCreated:${activity.javaClass.simpleName}")
        ActivityHolder.setActivity(activity)
    }
}
