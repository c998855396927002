/*
 * Launch screen that either goes straight to MainActivity or loads init data first. If a session
 * is already active and radios are held in memory, loading is skipped. Otherwise loadInitData
 * fetches the init model and the radio list, stores them in AppHelper and in the init preference,
 * then either shows a blocking update dialog or opens the main screen. If loading fails, it falls
 * back to the saved init JSON or shows a retry dialog.
 */
package robust.dev.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.MobileAds
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK
import ground.radio.R
import robust.dev.RadioService
import robust.shared.GeneralUtil
import robust.shared.model.AppInitModel
import unnamed.Analytics
import unnamed.AppHelper
import unnamed.Logger
import unnamed.RadioApi

@Suppress("DEPRECATION")
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()
        // Kotlin's or on Booleans does not short-circuit, so isServiceRunning is called even when
        // MainActivity.isActive is true.
        if ((MainActivity.isActive or AppHelper.isServiceRunning(RadioService::class.java))
            && !GeneralUtil.isNullOrEmpty(AppHelper.radios)
        ) {
            openMainScreen()
        } else {
            loadInitData()
        }
    }

    private fun loadInitData() {
        // Inside the runAsync block, UI work happens only through runOnUiThread or
        // AppHelper.runOnMainThread.
        GeneralUtil.runAsync {
            try {
                val appInit = RadioApi.fetchAppInit()
                // If either fetch throws, radios and appInit keep their previous values and the
                // catch below takes over.
                AppHelper.radios = RadioApi.fetchRadios("all")
                AppHelper.appInit = appInit
                val json = GeneralUtil.toJson(appInit)
                // The saved JSON is what the catch branch reads back when a later fetch fails.
                AppHelper.getDefaultPrefs().edit().putString("init", json).apply()
                // This branch never calls openMainScreen. The dialog cannot be cancelled, so its
                // button, which opens marketUrl, is the only action offered.
                if (appInit.forceToUpdate) {
                    runOnUiThread {
                        AlertDialog.Builder(this).setCancelable(false)
                            .setTitle(R.string.updateTitle).setMessage(R.string.updateMessage)
                            .setPositiveButton(
                                R.string.updateBtn
                            ) { _, _ ->
                                startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(appInit.marketUrl)
                                    )
                                )
                            }.show()
                    }
                } else {
                    openMainScreen()
                }
            } catch (e: Exception) {
                Logger.logException(e)
                Analytics.logEvent("splashError", e.toString())
                // Waits one second on the same thread before choosing between the fallback and the
                // error dialog.
                SystemClock.sleep(1000)
                val json = AppHelper.getDefaultPrefs().getString("init", "") ?: ""
                // The fallback needs both a saved init JSON and a non-empty AppHelper.radios. If
                // either is missing, the retry dialog is shown.
                if (TextUtils.isEmpty(json) || GeneralUtil.isNullOrEmpty(AppHelper.radios)) {
                    AppHelper.runOnMainThread {
                        AlertDialog.Builder(this).setCancelable(false)
                            .setTitle(R.string.error).setMessage(R.string.msgNetConnErr)
                            .setPositiveButton(
                                R.string.stfButtonText
                            ) { _, _ ->
                                loadInitData()
                            }.show()
                    }
                } else {
                    // Only appInit is restored from JSON. radios keeps whatever value it already
                    // had.
                    AppHelper.appInit = GeneralUtil.fromJson(
                        json,
                        AppInitModel::class.java
                    )
                    openMainScreen()
                }
            }
        }
    }

    /**
     * Initializes Mobile Ads, sets up StartApp if appInit enables it, then starts MainActivity.
     * This activity is not finished here.
     */
    private fun openMainScreen() {
        @Suppress("DEPRECATION")
        MobileAds.initialize(this, SplashAdInitListener)
        // StartApp is set up only when init enables it. Its id, return and splash flags all come
        // from appInit.
        if (AppHelper.appInit.isSaEnabled) {
            StartAppSDK.init(this, AppHelper.appInit.saId, AppHelper.appInit.saReturn)
            if (!AppHelper.appInit.saSplash) StartAppAd.disableSplash()
            // Records consent as granted, using the current time as its timestamp.
            StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), true)
        }
        startActivity(Intent(this, MainActivity::class.java))
    }
}
