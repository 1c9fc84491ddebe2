/*
 * Lists the calls an ad's screen makes into its view model, from close, back and dialog buttons to
 * permission results and size or visibility changes. It extends ImageCaptureCallback and
 * redeclares imageCaptured. Only onCountdownFinished has a body, and it forwards to
 * onWebTrafficPageMinTimeComplete, so implementers handle both events in that one method.
 */
package app.caldetor

import permissions.PermissionResult

/**
 * What an ad's screen tells its view model in the core script.
 */
internal interface AdEventSender : app.controller.ImageCaptureCallback {
    fun getCurrentState(): Any?
    fun destroy()
    fun onClose()
    fun isClosable(): Boolean
    fun notifyContainerVisibilityChange(visible: Boolean)
    fun isAdCompleted(): Boolean
    fun isPayoutComplete(): Boolean
    fun setNativeObject(nativeObject: Any)
    fun onBackButtonPressed()
    fun onInternetLossDetected()
    fun cancelDialogExitPressed()
    fun onErrorDialogOkPressed()
    fun sendPermissionResponse(permissionResults: ArrayList<PermissionResult>, permissionId: Int)
    fun restoreState()
    fun onWindowOpenAttempt(url: String)
    fun onNativeClosePressed()
    override fun imageCaptured(url: String?)
    fun clearBrowserRequest()
    fun onNavBarButtonTapped(index: Int)
    fun onWebTrafficPageMinTimeComplete()
    fun didTapNext()
    fun didTapFinish()
    fun didTapClose()
    fun getThankYouUrl(): String?
    fun notifyContainerSizeChange(width: Int, height: Int)

    /**
     * The web-traffic page's countdown reached zero.
     */
    fun onCountdownFinished() = onWebTrafficPageMinTimeComplete()
}
