/*
 * Runs the full-screen ad screen inside an activity. onCreate lays out a root holding the web view
 * container and a hidden close button, binds the container to the session's view model, and hands
 * a PresenterScope around this controller to the session's connector. The view model acts on the
 * screen through the Presenter methods, and user input such as back, the close button, dialog
 * buttons and permission or activity results goes the other way to the connector. The closed flag
 * makes closeAdExperience take effect once and keeps onDestroy from sending onClose after it.
 * Web-traffic actions only log a warning here, and since the class is open, a subclass can
 * override them.
 */
package com.draratix.android.sdk.activity

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.R
import app.caldetor.AdEventSender
import app.caldetor.Presenter
import app.caldetor.PresenterScope
import app.controller.AdSessionModule
import app.tasks.CustomCloseToggler
import app.tasks.DelayedControllerDestroy
import app.tasks.OpenExternalUrlTask
import app.tasks.OpenShareSheetTask
import app.tasks.ReportPowerStateTask
import app.tasks.RequestPermissionsTask
import app.webview.BrowserBridge
import app.webview.CloseCallback
import app.webview.ImagePickerHandler
import app.webview2.WebViewContainer
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import permissions.PermissionResult
import presentation.PresentationController

/**
 * The ad's view: a root layout holding the ad's web view bound to the ad's view model, and what
 * that view model asks of it (Presenter, through PresenterScope).
 */
open class DraraTixBaseViewController internal constructor(
    val activity: AppCompatActivity,
    internal val session: AdSessionModule
) : Presenter, CloseCallback {
    /**
     * Runs on the main dispatcher. With SupervisorJob, one failing child coroutine does not cancel
     * the others.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Read from the session on each access rather than kept here.
     */
    internal val presenter: AdEventSender get() = session.fullScreenSharedConnector
    val webViewContainer = WebViewContainer(activity)
    internal val omSdkSession get() = session.omSdkSession
    internal val powerSaveModeListener get() = session.powerSaveModeListener
    private val imagePicker = ImagePickerHandler()
    /**
     * Registers this controller as the bridge's listener.
     */
    internal val navigationHelper = BrowserBridge(activity).apply { listener = this@DraraTixBaseViewController }
    private val root = RelativeLayout(activity)
    private val closeButton = Button(activity)
    private var dialog: AlertDialog? = null
    /**
     * Set only by closeAdExperience.
     */
    private var closed = false

    fun rootView() = root

    /**
     * restored selects whether the connector is asked to restoreState. That happens only after
     * setNativeObject has given it the PresenterScope.
     */
    open fun onCreate(restored: Boolean) {
        activity.setContentView(root)
        webViewContainer.containingActivity = activity
        root.addView(webViewContainer, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        closeButton.id = R.id.draratix_close_button
        closeButton.setText(R.string.close_button)
        // Hidden until the view model calls setClosable(true).
        closeButton.visibility = View.GONE
        closeButton.setOnClickListener { presenter.onNativeClosePressed() }
        root.addView(closeButton, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        })
        session.networkConnectionMonitor.start {
            // The loss callback is moved onto scope before it reports the loss and shows the
            // dialog. The dialog's exit action is reported as a cancel-dialog exit.
            scope.launch {
                presenter.onInternetLossDetected()
                session.internetConnectionDialog.show(activity) { presenter.cancelDialogExitPressed() }
            }
        }
        webViewContainer.bind(session.eventPublisher.viewModelId, session.ad.userAgent)
        presenter.setNativeObject(PresenterScope(this, scope))
        if (restored) presenter.restoreState()
    }

    fun onBackPressed() = presenter.onBackButtonPressed()

    fun onVisibilityChanged(visible: Boolean) = presenter.notifyContainerVisibilityChange(visible)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // processActivityResult is a suspend function, so it is launched on scope. The connector
        // is passed as the callback that receives the result.
        scope.launch { imagePicker.processActivityResult(activity, requestCode, resultCode, data, presenter) }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Pairs each permission with its grant result by index. A missing result counts as denied.
        // For example, permissions [CAMERA, RECORD_AUDIO] with grantResults [GRANTED] give
        // (CAMERA, true) and (RECORD_AUDIO, false). An empty result array denies all of them.
        val results = ArrayList(permissions.indices.map {
            PermissionResult(permissions[it], grantResults.getOrNull(it) == PackageManager.PERMISSION_GRANTED)
        })
        presenter.sendPermissionResponse(results, requestCode)
    }

    open fun onDestroy() {
        session.networkConnectionMonitor.stop()
        dialog?.dismiss()
        // Sends onClose only when closeAdExperience has not already run.
        if (!closed) presenter.onClose()
    }

    /**
     * Whether the view model lets the ad close.
     */
    val isClosable get() = presenter.isClosable()

    override fun closeAdExperience() {
        // The flag is set before any other work, so a repeated close returns at once.
        if (closed) return
        closed = true
        // An ad left before it completed is dismissed as not presented: the script cancels it.
        val completed = presenter.isAdCompleted()
        DraraTixLog.d("Ad closed; completed: $completed, payout complete: ${presenter.isPayoutComplete()}")
        activity.finish()
        // Dismissal is launched on the session's scope and told whether the ad completed. The
        // delayed destroy of this controller runs on its own scope.
        session.scope.launch { (session.activityResultListener as PresentationController).dismissAd(completed) }
        scope.launch { DelayedControllerDestroy(this@DraraTixBaseViewController).run() }
    }

    override fun setClosable(value: Boolean) {
        closeButton.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun useCustomClose(value: Boolean) = CustomCloseToggler(value, this).toggle()

    override fun reportPowerState() = ReportPowerStateTask(this).run()

    override fun permissionRequest(permissions: String, requestCode: Int) = RequestPermissionsTask(permissions, this, requestCode).run()

    /**
     * The dialog is kept so that dismissOfferCancellationDialog and onDestroy can close it.
     * Continue only dismisses it and tells the view model nothing.
     */
    override fun showCancelDialog(message: String, exitButton: String, continueButton: String) {
        dialog = AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(exitButton) { _, _ -> presenter.cancelDialogExitPressed() }
            .setNegativeButton(continueButton) { dialogInterface, _ -> dialogInterface.dismiss() }
            .show()
    }

    override fun dismissOfferCancellationDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Cannot be cancelled, so the dialog closes only through OK, which reports to the connector.
     */
    override fun showErrorDialog(message: String) {
        dialog = AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_positive_button) { _, _ -> presenter.onErrorDialogOkPressed() }
            .show()
    }

    /**
     * The configuration gives title, message and up to two buttons, each with its text and the
     * event it sends the view model.
     */
    override fun showDialog(jsonConfiguration: String) {
        // title and message default to empty text. Only buttons at index 0 (positive) and 1
        // (negative) are used, and a button without text or event makes getString throw. For
        // example, {"title":"T","buttons":[{"text":"Yes","event":"ok"}]} shows one Yes button that
        // publishes ok with no payload.
        val configuration = JSONObject(jsonConfiguration)
        val buttons = configuration.optJSONArray("buttons")
        val builder = AlertDialog.Builder(activity)
            .setTitle(configuration.optString("title"))
            .setMessage(configuration.optString("message"))
        buttons?.optJSONObject(0)?.let { button ->
            builder.setPositiveButton(button.getString("text")) { _, _ -> session.eventPublisher.publishEvent(button.getString("event"), null) }
        }
        buttons?.optJSONObject(1)?.let { button ->
            builder.setNegativeButton(button.getString("text")) { _, _ -> session.eventPublisher.publishEvent(button.getString("event"), null) }
        }
        dialog = builder.show()
    }

    /**
     * Shows the view model's toastMessage.
     */
    override fun showToast(durationValue: Int) {
        // No toast is shown when the view model has no toastMessage.
        val message = session.eventPublisher.getProperty("toastMessage") as String? ?: return
        // Any durationValue other than LENGTH_LONG gives a short toast.
        Toast.makeText(activity, message, if (durationValue == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    override fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientationChange: String) {
        // A forced orientation wins over allowOrientationChange. For example, ("landscape", false)
        // gives landscape. Any other string gives unspecified when changes are allowed and locked
        // when they are not.
        activity.requestedOrientation = when (forceOrientationChange) {
            "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            "landscape" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> if (allowOrientationChange) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }
    }

    override fun storePicture(url: String) {
        // Launched on scope because savePicture is awaited there, not on the caller.
        scope.launch { navigationHelper.savePicture(url) }
    }

    override fun captureImage() = imagePicker.launchImagePicker(activity)

    override fun startOMSession(args: String) {
        // Does nothing when the session has no OM SDK session.
        omSdkSession?.startSession(webViewContainer.webView, args)
    }

    override fun endOMSession() {
        omSdkSession?.endSession()
    }

    // Browser actions (BrowserBridge, joined with the in-ad browser).

    override fun openOutsideApplication(url: String) = OpenExternalUrlTask(this, url).run()

    override fun openShareSheet(data: String) = OpenShareSheetTask(this, data).run()

    override fun createCalendarEvent(data: String) = navigationHelper.createCalendarEvent(data)

    override fun showDraraTixBrowser(viewModelIdentifier: String) = navigationHelper.showDraraTixBrowser(viewModelIdentifier)

    override fun showPlatformBrowser(url: String) = navigationHelper.showPlatformBrowser(url)

    override fun draraTixBrowserClosed() = navigationHelper.draraTixBrowserClosed()

    /**
     * Only clears the connector's browser request.
     */
    override fun onBrowserClosed() = presenter.clearBrowserRequest()

    override fun onLeftApplication() = session.eventPublisher.publishEvent("leftApplication", null)

    // Web-traffic actions: only DraraTixWebTrafficViewController shows web-traffic ads.

    override fun setBackButtonEnabled(enabled: Boolean) = notWebTraffic("setBackButtonEnabled")

    override fun setForwardButtonEnabled(enabled: Boolean) = notWebTraffic("setForwardButtonEnabled")

    override fun loadThankYouPage(url: String) = notWebTraffic("loadThankYouPage")

    override fun loadWebTrafficPage(url: String, headerIndex: Int, title: String?) = notWebTraffic("loadWebTrafficPage")

    override fun pauseCountDownTimer() = notWebTraffic("pauseCountDownTimer")

    override fun resumeCountDownTimer() = notWebTraffic("resumeCountDownTimer")

    override fun startCountDownTimer(timerSeconds: Int) = notWebTraffic("startCountDownTimer")

    override fun showFinishButton() = notWebTraffic("showFinishButton")

    override fun showNextButton() = notWebTraffic("showNextButton")

    override fun showWebTrafficHeader(headerIndex: Int) = notWebTraffic("showWebTrafficHeader")

    override fun skipThankYouPage(skip: Boolean) = notWebTraffic("skipThankYouPage")

    /**
     * Only logs a warning. The view model gets no reply.
     */
    private fun notWebTraffic(action: String) = DraraTixLog.w("$action is for web-traffic ads only")
}
