package app.consent

import app.controller.DraraTixConfig
import app.js.JsEngine
import kotlinx.coroutines.CoroutineScope

/**
 * Hands the user's consent to the core script.
 */
internal class ConsentController(val scriptEvaluator: JsEngine, private val scope: CoroutineScope) {

    /**
     * Gives the script the consent set before initialization.
     */
    fun initialize() {
        scriptEvaluator.evaluate("HYPRConsentController.consentStatusChanged(${DraraTixConfig.sdk.consentStatus.consent})")
    }
}
