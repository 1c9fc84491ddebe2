package app.consent

import app.controller.DraraTixConfig
import app.js.JsEngine
import kotlinx.coroutines.CoroutineScope

/**
 * Hands the user's consent to the core script.
 */
internal class ConsentController(val scriptEvaluator: JsEngine, private val scope: CoroutineScope) {

    /**
     * Set once the script has the consent; later changes are pushed to it as they come.
     */
    var initialized = false
        private set

    /**
     * Gives the script the consent set before and during initialization. It holds this controller's
     * lock, as DraraTixSdkImpl.setConsentStatus does, so a consent set meanwhile is not lost.
     */
    @Synchronized
    fun initialize() {
        initialized = true
        scriptEvaluator.evaluate("HYPRConsentController.consentStatusChanged(${DraraTixConfig.sdk.impl.consentStatus.consent})")
    }
}
