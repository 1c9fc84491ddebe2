package app.rollback

import app.controller.ApplicationModule
import app.device.ErrorCaptureController
import app.js.JsEngine
import com.draratix.android.sdk.annotation.RetainMethodSignature
import kotlin.coroutines.Continuation

/**
 * How the core script ends an initialization flow.
 */
internal sealed class InitializationEvent

internal typealias InitializationFlow = InitializationEvent

/**
 * The ad server refused this core (406): roll back.
 */
internal object NotAcceptable : InitializationEvent()

/**
 * Outcome of fetching an upgraded core.
 */
internal sealed class UpgradeEvent

/**
 * Outcome of switching to another controller.
 */
internal sealed class SwitchResult

internal object RollbackFailure : SwitchResult()

internal object LoadError : SwitchResult()

/**
 * The controller an initialization flow runs for.
 */
internal interface InitializationDelegator {
    val applicationModule: ApplicationModule
}

/**
 * The initialization flow's side that native code resumes.
 */
internal interface InitializationFlowListener {
    var continuation: Continuation<InitializationFlow>?
    val clientErrorController: ErrorCaptureController
    val jsEngine: JsEngine
    fun onInitializationFlow(event: InitializationFlow)
}

/**
 * What the core script calls on HYPRInitListener.
 */
internal interface ControllerListener {
    @RetainMethodSignature
    fun initializationFailed(error: String)

    @RetainMethodSignature
    fun initializationSuccessWithPlacements(placementsJsonString: String, statusCode: Int)

    @RetainMethodSignature
    fun initializeOMSDK(omSdkUrl: String, omPartnerName: String, omApiVersion: String)

    @RetainMethodSignature
    fun setEnableAllLogs(enabled: Boolean)

    @RetainMethodSignature
    fun setSharingEndpoint(sharingEndpoint: String)

    @RetainMethodSignature
    fun updateJavascript(url: String, logVersion: Int, version: Int)
}

internal typealias InitializationControllerImpl = InitializationController
