/*
 * Ties one browser activity to delegated coroutine scope, lifecycle and shared-interface
 * behaviour, and is reached by the task functions through its BrowserPresenter. Construction
 * registers that presenter, hands the controller to the SDK's initialization controller if one is
 * configured, and resets the toolbar. onClose, onDestroy and dismiss share the destroyed/closed
 * pair, so only the first of them is forwarded to sharedInterface. release detaches the controller
 * from the activity, finishes it, destroys sharedInterface and clears its own references.
 */
package app.webview

import android.content.Context
import app.controller.ControllerListener
import app.controller.SdkConfig
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import jsengine.JsEngine
import kotlinx.coroutines.CoroutineScope
import lifecycle.LifeCycleHandler
import presentation.BrowserEventPublisher
import presentation.PresentationTarget

internal class WebViewController(
    var activityRef: ActivityRef?,
    viewModelIdentifier: String,
    jsEngine: JsEngine,
    private val coroutineScope: CoroutineScope,
    eventPublisher: BrowserEventPublisher,
    private val lifeCycleHandler: LifeCycleHandler,
    val sharedInterface: SharedInterface
) : CoroutineScope by coroutineScope, LifeCycleHandler by lifeCycleHandler, BasePresenter,
    SharedInterface by sharedInterface, ControllerListener, PresentationTarget {

    var context: Context?
    var viewModelState: NavigationController? = null

    /**
     * Set by the first of onClose, onDestroy or dismiss, so only that call reaches
     * sharedInterface. A back press sets it too, and the script's updates clear it again, but not
     * once the controller is closed.
     */
    var destroyed = false
        set(value) {
            field = value || closed
        }
    private var closed = false

    init {
        this.context = null
        // The task functions later get this controller back by casting the presenter's
        // presenterRef.get() result to WebViewController.
        attachNativeObject(BrowserPresenter(this, this))
        val initializationController = SdkConfig.instance.initializationController
        if (initializationController != null) {
            // Passes the controller to the SDK-wide initialization controller only when one is
            // set, before the toolbar is reset.
            initializationController.dispatchState(this)
        }
        resetToolbar()
    }

    /**
     * Does nothing without an activity; throws if the activity is not a DraraTixBrowserActivity or
     * browserLayoutBinding is null.
     */
    fun resetToolbar() {
        // The four steps disable both navigation buttons, clear the title text and enable reload,
        // giving a fresh page its starting toolbar state.
        activityRef?.let { (it as DraraTixBrowserActivity).browserLayoutBinding!!.navigationBar.backButton.setEnabled(false) }
        activityRef?.let { (it as DraraTixBrowserActivity).browserLayoutBinding!!.navigationBar.forwardButton.setEnabled(false) }
        activityRef?.let { (it as DraraTixBrowserActivity).browserLayoutBinding!!.titleBar.titleText.setText("") }
        activityRef?.let { (it as DraraTixBrowserActivity).browserLayoutBinding!!.titleBar.reloadButton.setEnabled(true) }
    }

    override fun onClose() {
        if (destroyed)
            return
        // closed is set first, so any later assignment of false to destroyed still stores true.
        closed = true
        destroyed = true
        sharedInterface.onClose()
    }

    override fun onDestroy() {
        if (destroyed)
            return
        closed = true
        destroyed = true
        sharedInterface.onDestroy()
    }

    override fun dismiss() {
        if (destroyed)
            return
        closed = true
        destroyed = true
        sharedInterface.dismiss()
    }

    /**
     * Unlike the three guarded calls above, release always runs: it clears the activity's
     * controller and container before finishing that activity.
     */
    override fun release() {
        (activityRef as DraraTixBrowserActivity?)?.let { activity ->
            activity.webViewController = null
            activity.webViewContainer = null
        }
        (activityRef as DraraTixBrowserActivity?)?.finish()
        sharedInterface.destroy()
        // Cleared only after the activity lookups above, which still need the reference.
        this.activityRef = null
        this.viewModelState = null
        this.context = null
    }
}
