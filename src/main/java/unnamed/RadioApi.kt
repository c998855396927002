/*
 * Makes blocking OkHttp GET calls, so callers must stay off the main thread, and parses the JSON
 * with GeneralUtil.fromJson. Every request carries the package name and a fixed version header,
 * and passes through the logging interceptor.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import ground.radio.R
import robust.shared.Const
import robust.shared.GeneralUtil
import robust.shared.model.AppInitModel
import robust.shared.model.RadioModel
import java.io.IOException

/**
 * The radio API, at the base address of R.string.api_base_url. A failed call or a non-2xx answer
 * throws.
 */
object RadioApi {

    private val client = OkHttpClient().apply { interceptors().add(LoggingInterceptor()) }

    fun fetchAppInit(): AppInitModel = GeneralUtil.fromJson(get(Const.URL_APP_INIT), AppInitModel::class.java)

    /**
     * The answer is also kept in pref "items", which MainActivity restores the catalogue from.
     */
    fun fetchRadios(category: String): List<RadioModel> {
        val json = get("${Const.URL_ITEMS}?${Const.CATEGORY}=$category")
        // The text is stored before it is parsed, so a body that fails to parse is still kept.
        AppHelper.getDefaultPrefs().edit().putString("items", json).apply()
        return parseRadios(json)
    }

    /**
     * The TypeToken keeps the generic element type, so Gson builds RadioModel objects rather than
     * maps.
     */
    fun parseRadios(json: String): List<RadioModel> =
        GeneralUtil.fromJson(json, object : TypeToken<ArrayList<RadioModel>>() {}.type)

    private fun get(path: String): String {
        val context = AppContext.context
        val request = Request.Builder().url(context.getString(R.string.api_base_url) + path)
            .header(Const.HEADER_APP, context.packageName)
            .header(Const.HEADER_VERSION, "317")
            .build()
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) throw IOException("${response.code()} ${response.message()}")
        return response.body().string()
    }
}
