/*
 * Watches the app's <packageName>_preferences file for keys the core script asks about.
 * monitorSharedValue records a key and returns its current value as text. Each later change to a
 * recorded key is sent to HYPRSharedDataController.sharedValueChanged on the scope.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import app.js.JsEngine
import com.draratix.android.sdk.annotation.RetainMethodSignature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Tells the core script when an app preference it watches (e.g. IABTCF_gdprApplies) changes.
 */
internal class SharedPreferencesController(
    context: Context,
    private val jsEngine: JsEngine,
    private val scope: CoroutineScope
) : SharedPreferences.OnSharedPreferenceChangeListener {
    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * The keys the script watches.
     */
    val listeners: MutableSet<String> = HashSet()

    init {
        jsEngine.addJavascriptInterface("HYPRNativeSharedDataController", this)
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Watches key and answers its value now.
     */
    @RetainMethodSignature
    fun monitorSharedValue(key: String): String? {
        listeners.add(key)
        // Any stored type becomes text through toString, e.g. true gives "true"; a missing key
        // gives null.
        return sharedPreferences.all[key]?.toString()
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        if (key == null || key !in listeners) return
        val value = preferences.all[key]?.toString()
        scope.launch {
            // A removed key has a null value, so the script receives the literal null rather than
            // a quoted string.
            jsEngine.evaluate("HYPRSharedDataController.sharedValueChanged(${JSONObject.quote(key)}, ${value?.let { JSONObject.quote(it) }})")
        }
    }
}
