package app.device

import app.js.JsEngine
import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONObject

typealias ErrorType = app.error.ErrorType

/**
 * Logs a client error and has the core script report it to the ad server.
 */
internal class ErrorCaptureController(private val jsEngine: JsEngine) {
    fun captureError(type: ErrorType, message: String, severity: Int) {
        DraraTixLog.e("$type: $message")
        jsEngine.evaluate("HYPRErrorController.sendClientError('${type.name}', ${JSONObject.quote(message)}, $severity)")
    }
}

/**
 * The controllers through which tracking events leave the SDK.
 */
internal class EventControllerImpl(
    val jsEngine: JsEngine,
    val errorCaptureController: ErrorCaptureController,
    val networkController: app.network.NetworkController
)

internal typealias EventController = EventControllerImpl

internal fun createEventController(
    jsEngine: JsEngine,
    errorCaptureController: ErrorCaptureController,
    networkController: app.network.NetworkController
) = EventControllerImpl(jsEngine, errorCaptureController, networkController)
