/*
 * Shows an in-ad browser page whose WebViewController was stored in the presenter factory under
 * the ad id given in the "baseAdId" extra. onCreate takes that controller out of the factory,
 * makes this activity its reference, builds the layout and binds a new WebViewContainer to the id,
 * wiring every button to the controller. Activity results and permission answers go to the
 * controller; share and calendar requests go to the bridge. Destroy always tears down the web view
 * and, when the activity is finishing, the controller as well.
 */
package com.draratix.android.sdk.overlay

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import app.controller.DraraTixConfig
import app.presentation.DefaultPresenterFactory
import app.webview.ActivityRef
import app.webview.BackPressedCallback
import app.webview.BrowserActions
import app.webview.ImagePickerHandler
import app.webview.WebViewController
import app.webview.imageCaptureResultTask
import app.webview2.WebViewContainer
import kotlinx.coroutines.launch
import permissions.PermissionResult

/**
 * The in-ad browser: shows the page of the browser view model that BrowserBridge.showDraraTixBrowser
 * prepared (its WebViewController, by the "baseAdId" extra), with a title bar (close, title,
 * reload) and a navigation bar (back, forward, share).
 */
class DraraTixBrowserActivity : AppCompatActivity(), ActivityRef {
    internal var webViewController: WebViewController? = null
    internal var webViewContainer: WebViewContainer? = null
    var browserLayoutBinding: BrowserLayoutBinding? = null
    internal val imagePicker = ImagePickerHandler()

    /**
     * The bridge that presented this browser.
     */
    lateinit var browserActions: BrowserActions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val baseAdId = intent.getStringExtra("baseAdId")
        val factory = DraraTixConfig.instance.initializationController?.applicationModule?.presenterFactory as DefaultPresenterFactory?
        val controller = baseAdId?.let { factory?.presenters?.remove(it) }
        val bridge = controller?.viewModelState?.bridge
        // A missing extra, factory, controller or bridge closes the screen before any layout is
        // set.
        if (controller == null || bridge == null) {
            finish()
            return
        }
        // browserActions is lateinit: the share and calendar calls rely on this assignment having
        // run.
        browserActions = bridge
        val binding = BrowserLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        browserLayoutBinding = binding
        webViewController = controller
        // The controller gets this activity as its reference before resetToolbar and before
        // onBrowserReady, which runs last, after the container is bound.
        controller.activityRef = this
        controller.resetToolbar()

        val container = WebViewContainer(this)
        container.containingActivity = this
        binding.webViewFrame.addView(container)
        webViewContainer = container
        binding.titleBar.closeButton.setOnClickListener { controller.onClose() }
        binding.titleBar.reloadButton.setOnClickListener { container.webView.reload() }
        binding.navigationBar.backButton.setOnClickListener { controller.onNavigateBack() }
        binding.navigationBar.forwardButton.setOnClickListener { controller.onNavigateForward() }
        binding.navigationBar.shareButton.setOnClickListener { controller.onSharePressed() }
        onBackPressedDispatcher.addCallback(this, onBackPressed = BackPressedCallback(this))
        container.bind(baseAdId, null)
        controller.onBrowserReady()
    }

    override fun openShareSheet(data: String) = browserActions.openShareSheet(data)

    override fun createCalendarEvent(data: String) = browserActions.createCalendarEvent(data)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The image capture result is handled on the controller's scope.
        webViewController?.launch { imageCaptureResultTask(this@DraraTixBrowserActivity, requestCode, resultCode, data) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Builds one PermissionResult per permission; a missing grant entry counts as denied,
        // because getOrNull gives null, which differs from PERMISSION_GRANTED.
        val results = ArrayList(permissions.indices.map {
            PermissionResult(permissions[it], grantResults.getOrNull(it) == PackageManager.PERMISSION_GRANTED)
        })
        webViewController?.onPermissionResponse(results, requestCode)
    }

    override fun onDestroy() {
        webViewContainer?.destroy()
        // The controller is destroyed and released only when the activity is finishing, not when
        // it is destroyed to be recreated.
        if (isFinishing) {
            webViewController?.let {
                it.onDestroy()
                it.release()
            }
        }
        super.onDestroy()
    }
}
