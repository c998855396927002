/*
 * Debug settings screen. onCreate fills the info text with app, device and init details and sets
 * three toggles from stored flags. Each toggle handler writes that toggle's current checked state
 * back to its store. The screen is on the EventBus only between onResume and onPause, so
 * onResponse replaces the info text only while the screen is in the foreground. share sends the
 * same info text through a chooser.
 */
package robust.dev.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import com.google.firebase.iid.FirebaseInstanceId
import com.squareup.otto.Subscribe
import ground.radio.R
import robust.shared.GeneralUtil
import unnamed.AdsTrap
import unnamed.AppHelper
import unnamed.EventBus
import unnamed.RatingPrompt

class ConfigActivity : BaseActivity() {


    public override fun onResume() {
        super.onResume()
        // Paired with unregister in onPause, so registrations never outlive the visible screen.
        EventBus.register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config)
        title = "configs"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.info).text = buildAppInfo()
        findViewById<ToggleButton>(R.id.debug).isChecked = AppHelper.getDebug()
        findViewById<ToggleButton>(R.id.ads).isChecked = AdsTrap.getForceTrap()
        findViewById<ToggleButton>(R.id.rater).isChecked = RatingPrompt.getForceShow()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // finish closes the screen, but the method still returns super's result rather than
            // true.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onPause() {
        EventBus.unregister(this)
        super.onPause()
    }

    fun toggleRater(v: View) {
        // Reads the toggle itself rather than v, so the stored value is the state after the click.
        RatingPrompt.setForceShow(findViewById<ToggleButton>(R.id.rater).isChecked)
    }

    fun toggleDebug(v: View) {
        AppHelper.setDebug(findViewById<ToggleButton>(R.id.debug).isChecked)
    }

    fun toggleAds(v: View) {
        AdsTrap.setForceTrap(findViewById<ToggleButton>(R.id.ads).isChecked)
    }

    fun clearData(v: View) {
        AppHelper.clearAppData(application)
    }

    fun share(v: View) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "app info")
            putExtra(Intent.EXTRA_TEXT, buildAppInfo())
        }
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)))
    }

    fun init(v: View) {
    }

    fun pushes(v: View) {
        // Only sets a placeholder text; nothing in this method fetches data.
        findViewById<TextView>(R.id.info).text = "loading.."
    }

    /**
     * Joins key: value entries with blank lines between them. A null token from FirebaseInstanceId
     * is interpolated as the text null.
     */
    private fun buildAppInfo(): String {
        var info = ""
        info += "regId: ${FirebaseInstanceId.getInstance().token}\n\n"
        info += "version: 1.7 - 317\n\n"
        info += "packageName: $packageName\n\n"
        info +=
            "deviceId: ${Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)}\n\n"
        info +=
            "model: ${Build.PRODUCT}-${Build.BRAND}-${Build.MANUFACTURER}-${Build.DEVICE}-${Build.MODEL}\n\n"
        info += "os: ${Build.VERSION.RELEASE} - ${Build.VERSION.SDK_INT}\n\n"
        // Shows whatever appInit SplashActivity last stored, turned back into pretty-printed
        // JSON.
        info += "init: ${AppHelper.prettyJson(GeneralUtil.toJson(AppHelper.appInit))}\n"
        return info
    }

    fun register(v: View) {
    }

    fun location(v: View) {
    }

    @Subscribe
    fun onResponse(response: ArrayList<Any>) {
        var text = ""
        // For an empty list the index starts at -1, the loop is skipped, and the info text is
        // cleared to an empty string.
        var index = response.size - 1
        while (index >= 0) {
            text += "$index. ${response[index]}\n"
            index -= 1
        }
        findViewById<TextView>(R.id.info).text = text
    }

    fun appSettings(view: View) {
        //Open the specific App Info page:
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: URI selects this app's details page in system settings.
        intent.data = Uri.parse("package:$packageName")
        startActivity(intent)
    }

    fun crash(view: View) {
        // Integer division by zero throws ArithmeticException, and because nothing here catches
        // it, the app crashes.
        val cause = 5 / 0
    }
}
