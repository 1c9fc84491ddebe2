/*
 * Links one script view model to native code by evaluating JavaScript through the engine. Events,
 * property reads and state go to the model looked up by id. attachScope and attachHost register
 * native objects under globals named after the id. Both publisher interfaces delegate to the same
 * calls, and destroy removes what was registered.
 */
package presentation

import app.js.JsEngine
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * The native side of the core script's view model viewModelId: events go to it, properties come
 * from it, and nativeObject is the object it drives.
 */
internal class ViewModelCoroutine(
    private val jsEngine: JsEngine,
    override val viewModelId: String,
    private var nativeObject: CoroutineScope?
) : EventPublisher, BrowserEventPublisher {
    private val viewModel = "HYPRViewModelController.get(${JSONObject.quote(viewModelId)})"
    /**
     * Only letters and digits are kept so the name is a valid JavaScript identifier; for example,
     * id "ad-42" gives HYPRNativeViewModel_ad42.
     */
    private val nativeName = "HYPRNativeViewModel_" + viewModelId.filter { it.isLetterOrDigit() }

    override val url: String?
        get() = getProperty("url") as String?

    override fun publishEvent(event: String, params: Map<String, Any?>?) {
        // A null params map becomes the script literal null; otherwise JSONObject renders the map
        // as an object literal.
        jsEngine.evaluate("$viewModel.publishEvent(${JSONObject.quote(event)}, ${params?.let { JSONObject(it) }})")
    }

    override fun publish(eventName: String, data: Map<String, Any?>?) = publishEvent(eventName, data)

    override fun getProperty(name: String): Any? = jsEngine.evaluate("$viewModel.getProperty(${JSONObject.quote(name)})")

    override fun getCurrentState(): Any? = jsEngine.evaluate("$viewModel.getCurrentState()")

    override fun attachScope(scope: CoroutineScope) {
        nativeObject = scope
        // The interface is added before setNativeObject runs, because that script refers to the
        // global by this name.
        jsEngine.addJavascriptInterface(nativeName, scope)
        jsEngine.evaluate("$viewModel.setNativeObject($nativeName)")
    }

    override fun attach(scope: CoroutineScope) = attachScope(scope)

    override fun attachHost(host: app.webview2.WebViewHost) {
        jsEngine.addJavascriptInterface(nativeName + "_host", host)
        jsEngine.evaluate("$viewModel.setWebViewHost(${nativeName}_host)")
    }

    override fun destroy() {
        nativeObject = null
        // Destroys the model and deletes both globals that attachScope and attachHost created.
        jsEngine.evaluate("$viewModel.destroy(); delete globalThis.$nativeName; delete globalThis.${nativeName}_host;")
    }
}

internal fun createViewModel(jsEngine: JsEngine, viewModelId: String) = ViewModelCoroutine(jsEngine, viewModelId, null)

internal object EventPublisherFactory {
    fun create(jsEngine: JsEngine, viewModelId: String) = ViewModelCoroutine(jsEngine, viewModelId, null)
}
