package app.webview

import com.draratix.android.sdk.core.ImageCaptureInterface
import permissions.PermissionResult
import presentation.BrowserEventPublisher

/**
 * What the browser's screen tells its view model.
 */
internal interface BrowserEventListener : ImageCaptureInterface {
    fun attachView(nativeObject: Any)
    fun getUrl(): String?
    fun onBrowserReady()
    fun onClose()
    fun onBackButtonPressed()
    fun onNavigateForward()
    fun onNavigateBack()
    fun onSharePressed()
    fun onPermissionResponse(permissionResults: ArrayList<PermissionResult>, permissionId: Int)
    fun destroy()
}

/**
 * The browser's view model as its controller shares it with the screen: its events, its id, and
 * when it is presented, destroyed or dismissed.
 */
internal interface SharedInterface : BrowserEventListener {
    fun getIdentifier(): String
    fun willPresent()
    fun onDestroy()
    fun dismiss()
}

internal class ViewModelListener(private val viewModel: BrowserEventPublisher) : SharedInterface,
    BrowserEventListener by BrowserEventPublisherAdapter(viewModel) {
    override fun getIdentifier() = viewModel.viewModelId

    override fun willPresent() = viewModel.publish("willPresent", null)

    override fun onDestroy() = viewModel.publish("onDestroy", null)

    override fun dismiss() = viewModel.publish("dismiss", null)
}
