/*
 * Listener given to MobileAds.initialize in SplashActivity.openMainScreen. On completion it only
 * logs the initialization status, like AdInitListener.
 */
package robust.dev.ui

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import unnamed.Logger

internal object SplashAdInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) =
        Logger.logWithCallerTag("onInitializationComplete:$status")
}
