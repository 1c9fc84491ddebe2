/*
 * Gives apps the SDK as a singleton that hands its whole interface to one private implementation.
 * Both initialize overrides first store the application context, which the implementation's
 * controller factory reads when an initialization builds its controller.
 */
package com.draratix.android.sdk

import android.content.Context
import app.controller.CallbackInitListener
import app.controller.DraraTixConfig
import app.controller.DraraTixMediation
import app.controller.DraraTixSdkImpl
import app.controller.InitializationController
import app.controller.SdkSettings
import app.webview2.BridgeFactory
import com.draratix.android.sdk.core.DraraTixIf
import com.draratix.android.sdk.core.InitResult
import kotlinx.coroutines.Job

/**
 * The SDK as an app calls it: DraraTix.initialize(context, distributorId, listener), then its
 * placements.
 */
object DraraTix : DraraTixIf by sdk {
    override fun initialize(context: Context, distributorId: String, listener: DraraTixIf.DraraTixInitializationListener) {
        // Stores the application context rather than the passed one, so the stored value does not
        // depend on the caller's Activity.
        applicationContext = context.applicationContext
        sdk.initialize(context, distributorId, listener)
    }

    /**
     * The lambda form: DraraTix.initialize(context, distributorId) { result -> … }.
     */
    fun initialize(context: Context, distributorId: String, listener: (InitResult) -> Unit) =
        initialize(context, distributorId, CallbackInitListener(listener))

    override suspend fun initialize(context: Context, distributorId: String): InitResult {
        applicationContext = context.applicationContext
        return sdk.initialize(context, distributorId)
    }
}

/**
 * Assigned only by the initialize methods. Reading it before any initialize throws
 * UninitializedPropertyAccessException.
 */
private lateinit var applicationContext: Context

/**
 * Each initialization builds its controller from the settings as they are then.
 */
private val sdk = DraraTixSdkImpl(
    { impl, distributorId, consentStatus, audioAdListener, ageRestricted, testModeEnabled, userExtras, mediation, _ ->
        DraraTixConfig.sdk = SdkSettings(impl, consentStatus, audioAdListener, ageRestricted, testModeEnabled, userExtras, mediation)
        // The factory publishes the settings through DraraTixConfig.sdk before it builds the
        // controller. It ignores its last argument.
        InitializationController(applicationContext, distributorId)
    },
    Job(),
    BridgeFactory.createBridge(),
    DraraTixMediation()
)
