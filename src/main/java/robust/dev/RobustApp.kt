/*
 * Sets up process-wide state and third-party SDKs when the application is created.
 * AppContext.context is assigned before anything else. Both modules are loaded before
 * BuildInfoModule values are written. Firebase is initialized before FirebaseInstanceId is
 * queried, and that query's result goes to FcmTokenListener.
 */
package robust.dev

import android.app.Application
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import unnamed.AppContext
import unnamed.BuildInfoModule
import unnamed.Logger
import unnamed.AnalyticsModule
import unnamed.ModuleLoader

open class RobustApp : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContext.context = this
        Logger.logWithCallerTag("onCreate")
        MobileAds.initialize(this, AdInitListener)
        AudienceNetworkAds.initialize(this)
        ModuleLoader.load(this, BuildInfoModule())
        ModuleLoader.load(this, AnalyticsModule())
        BuildInfoModule.put(
            "gitHash",
            ""
        )
        BuildInfoModule.put(
            "buildTime",
            "15.01.2020 17:21:31"
        )
        // No ContentProvider starts Firebase under Robolectric; on a device this returns its app.
        FirebaseApp.initializeApp(this)
        // The token arrives asynchronously through FcmTokenListener, not as a return value here.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(FcmTokenListener)
        // Registered at the end of onCreate, so every activity created afterwards is logged and
        // recorded by ActivityLogger.
        registerActivityLifecycleCallbacks(ActivityLogger())
    }

}
