/*
 * Lets the core script make HTTP requests. request launches on the scope and fetches on the IO
 * dispatcher, so the blocking call stays off the scope's thread. It then answers by evaluating
 * HYPRNetworkController.onResponse or onError with the same request id.
 */
package app.network

import app.js.JsEngine
import com.draratix.android.sdk.annotation.RetainMethodSignature
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The core script's network: requests run off the main thread, and their answers reach the
 * script's HYPRNetworkController on the scope's thread.
 */
internal class JsNetworkControllerImpl(
    private val networkController: NetworkController,
    private val jsEngine: JsEngine,
    private val scope: CoroutineScope
) {
    init {
        // Published when the controller is built, so the script reaches request under this global
        // name.
        jsEngine.addJavascriptInterface("HYPRNativeNetworkController", this)
    }

    @RetainMethodSignature
    fun request(requestId: String, method: String, url: String, body: String?, timeoutMs: Int) {
        scope.launch {
            val response = withContext(Dispatchers.IO) {
                networkController.fetch(url, NetworkRequestConfig(timeoutMs), method, ResponseHandler(), body)
            }
            // Quoting escapes the id into a JavaScript string literal, e.g. a1 becomes "a1".
            val id = JSONObject.quote(requestId)
            // Every HTTP status, 404 included, goes to onResponse; only an IOException reaches
            // onError.
            when (response) {
                is OkResponse -> jsEngine.evaluate(
                    "HYPRNetworkController.onResponse($id, ${response.statusCode()}, ${JSONObject.quote(response.body as String? ?: "")})"
                )
                is ErrorResponse -> jsEngine.evaluate(
                    "HYPRNetworkController.onError($id, ${JSONObject.quote(response.exception.toString())})"
                )
            }
        }
    }
}

internal typealias JsNetworkController = JsNetworkControllerImpl
