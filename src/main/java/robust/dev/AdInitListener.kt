/*
 * Listener that RobustApp passes to MobileAds.initialize. When ad setup completes, it only logs
 * the returned status.
 */
package robust.dev

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import unnamed.Logger

internal object AdInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) =
        Logger.logWithCallerTag("onInitializationComplete:$status")
}
