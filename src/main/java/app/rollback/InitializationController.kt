/*
 * Bridges a suspending native initialize call to a JavaScript engine and returns the first outcome
 * the script reports. initialize stores the caller's continuation, registers this object as an
 * engine listener and asks the script to start. The script's flow, failure, placements and
 * script-update callbacks all go through complete, which resumes the caller once and then detaches
 * the listener. The other callbacks launch side work on this controller's scope and leave the call
 * pending. They read initializationDelegator, so they rely on initialize having run first.
 */
package app.rollback

import android.content.Context
import android.text.TextUtils
import app.controller.DraraTixConfig
import app.controller.ValidateEndpointCoroutine
import app.device.ErrorCaptureController
import app.error.ErrorType
import app.js.JsEngine
import app.js.JsEngineListener
import app.omsdk.OmSdkSession
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.suspendCancellableCoroutine

internal class InitializationController(
    override val jsEngine: JsEngine,
    private val errorCaptureController: ErrorCaptureController,
    private val context: Context,
    scope: CoroutineScope
) : InitializationFlowListener,
    ControllerListener,
    JsEngineListener,
    CoroutineScope {
    /**
     * Adding a name keeps the given scope's job, so work launched here is cancelled with that
     * scope.
     */
    private val controllerScope: CoroutineScope = scope + CoroutineName("InitializationController")
    /**
     * Delegates to controllerScope, so every bare launch in this class runs there.
     */
    override val coroutineContext: CoroutineContext
        get() = controllerScope.coroutineContext
    /**
     * Continuation of the single pending initialize, or null when none is pending; complete clears
     * it.
     */
    private var pendingContinuation: Continuation<InitializationEvent>? = null
    /**
     * Lets the listener interfaces read and write the same slot as pendingContinuation.
     */
    override var continuation by this::pendingContinuation
    override val clientErrorController get() = errorCaptureController
    /**
     * Set by initialize; initializeOMSDK and setSharingEndpoint read it and throw if initialize
     * has not run yet.
     */
    lateinit var initializationDelegator: InitializationDelegator

    init {
        jsEngine.registerListener("HYPRInitListener", this)
    }

    suspend fun initialize(delegator: InitializationDelegator): InitializationEvent {
        // Suspends until a JS callback reaches complete(), or until the caller is cancelled.
        return suspendCancellableCoroutine { continuation ->
            this.initializationDelegator = delegator
            // Stored before the script is evaluated, so a callback made during evaluate can
            // already reach complete.
            pendingContinuation = continuation
            // Keeps the host and adds the port only when the URL sets one, so host h with port
            // 8443 gives "h:8443", and with no port it gives "h".
            val baseUrl = URL(DraraTixProperties.baseUrl).run { host + if (port != -1) ":$port" else "" }
            jsEngine.listeners.add(this)
            // baseUrl goes in single quotes and sdkVersion is inserted without quotes.
            jsEngine.evaluate("globalThis.initializationController.initFromNative('$baseUrl', ${DraraTixConfig.sdkVersion});")
        }
    }

    /**
     * Completes the call to `initialize`. If not pending, an error is reported.
     */
    fun complete(event: InitializationEvent) {
        val continuation = pendingContinuation
        // A second outcome arrives here after the first has already resumed the caller, and it is
        // dropped.
        if (continuation == null) {
            errorCaptureController.captureError(ErrorType.HYPRErrorTypeSDKInternalError, "Initialization received complete already. Ignoring ${event.javaClass.simpleName}", 4)
            return
        }
        // Cleared before resuming, so a re-entrant complete takes the null branch instead of
        // resuming twice.
        pendingContinuation = null
        continuation.resume(event)
        jsEngine.listeners.remove(this)
    }

    override fun onInitializationFlow(event: InitializationFlow) = complete(event)

    override fun initializationFailed(error: String) {
        when {
            // Any message containing "406", such as "status 406", maps to NotAcceptable.
            error.contains("406") -> complete(NotAcceptable)
            else -> complete(InitializationFailed(error))
        }
    }

    override fun initializationSuccessWithPlacements(placementsJsonString: String, statusCode: Int) {
        // Saved on the config's controller only when that is not null.
        DraraTixConfig.initializationController?.statusCode = statusCode
        complete(PlacementsReceived(placementsJsonString))
    }

    override fun initializeOMSDK(
        @Suppress("UNUSED_PARAMETER") omSdkUrl: String,
        omPartnerName: String,
        omApiVersion: String
    ) {
        launch {
            val applicationModule = initializationDelegator.applicationModule
            val context = applicationModule.applicationContext
            val networkController = applicationModule.networkController
            val scope = applicationModule.scope
            val dispatcher = Dispatchers.IO

            // Only IllegalArgumentException is turned into false; any other exception propagates
            // out of the launched coroutine.
            val isActivated = try {
                com.iab.omid.library.jungroup.Omid.activate(context)
                true
            } catch (e: IllegalArgumentException) {
                DraraTixLog.e("Open Measurement SDK failed to activate with exception: ${e.localizedMessage}")
                false
            }

            val omSdkSession = if (isActivated) {
                // An empty name or version throws and is caught, which leaves both partner and
                // session null.
                val partner = try {
                    if (TextUtils.isEmpty(omPartnerName)) {
                        throw IllegalArgumentException("Name is null or empty")
                    }
                    if (TextUtils.isEmpty(omApiVersion)) {
                        throw IllegalArgumentException("Version is null or empty")
                    }
                    com.iab.omid.library.jungroup.adsession.Partner(omPartnerName, omApiVersion)
                } catch (e: IllegalArgumentException) {
                    DraraTixLog.e("Error creating Open Measurement Partner with error: ${e.localizedMessage}")
                    null
                }
                partner?.let { OmSdkSession(it, networkController, scope, dispatcher) }
            } else {
                DraraTixLog.e("Open Measurement SDK failed to activate")
                null
            }

            // Replaces any earlier session, with null when activation or partner creation failed.
            applicationModule.omSdkSession = omSdkSession
        }
    }

    override fun setEnableAllLogs(enabled: Boolean) {
        launch {
            DraraTixLog.setAllLoggingEnabled(context, enabled)
        }
    }

    override fun setSharingEndpoint(sharingEndpoint: String) {
        launch {
            with(this@InitializationController.initializationDelegator) {
                // The inner scope passes itself to the endpoint check.
                launch { ValidateEndpointCoroutine(applicationModule, sharingEndpoint).invoke(this) }
            }
        }
    }

    override fun updateJavascript(url: String, logVersion: Int, version: Int) {
        DraraTixLog.d("updateJavascript to version $logVersion")
        // Finishes initialize with the new URL and version; logVersion is only logged.
        complete(JavascriptUpdated(url, version))
    }
}
