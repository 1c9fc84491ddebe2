/*
 * Checks the sharing endpoint given at construction and reports a malformed one through the event
 * controller's error capture. It neither throws nor stops its caller.
 */
package app.controller

import android.webkit.URLUtil
import app.controller.ApplicationModule
import app.device.ErrorType
import kotlinx.coroutines.CoroutineScope

internal class ValidateEndpointCoroutine(
    private val applicationModule: ApplicationModule,
    private val sharingEndpoint: String
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val eventController = applicationModule.eventController
        // An empty string fails this check and is reported like any other invalid endpoint.
        if(!URLUtil.isValidUrl(sharingEndpoint)) {
            eventController.errorCaptureController.captureError(
                ErrorType.HYPRErrorInvalidEndpoint,
                "Invalid Endpoint: $sharingEndpoint",
                4
            )
        }
    }
}
