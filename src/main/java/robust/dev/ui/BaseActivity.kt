/*
 * Shared base for the app's screens. appTheme is applied before super.onCreate so it takes effect
 * before any layout is set. After that, the screen is locked to portrait and a self reference is
 * kept in activity.
 */
package robust.dev.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ground.radio.R

open class BaseActivity : AppCompatActivity() {

    @JvmField
    var activity: BaseActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.appTheme)
        super.onCreate(savedInstanceState)
        activity = this
        // Any exception from requesting portrait orientation is logged, and onCreate continues.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            unnamed.Logger.logException(e)
        }
    }

    override fun onResume() {
        super.onResume()
    }

}
