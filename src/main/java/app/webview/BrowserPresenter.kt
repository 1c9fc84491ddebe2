/*
 * Turns each browser event into a coroutine launched in the supplied scope, so callers return at
 * once and the work runs later on that scope's dispatcher. The presenter is kept only through a
 * weak reference. captureImage, closeBrowser and webViewLoadStarted look it up first, drop the
 * event if it has been collected, and otherwise switch to the main thread. The other events pass
 * this object and their arguments to a top-level task function.
 */
package app.webview

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext

/**
 * An implementation of the [BrowserEvents] interface that forwards browser events to the presenter.
 * @param presenter The [BasePresenter] the events are forwarded to, held weakly
 * @param scope The [CoroutineScope] the events are launched in
 */
internal class BrowserPresenter(
    presenter: BasePresenter,
    private val scope: CoroutineScope
) : BrowserEvents, CoroutineScope {

    /**
     * Weak so that a pending event does not keep a destroyed presenter in memory; get() returns
     * null once it has been collected.
     */
    val presenterRef: WeakReference<BasePresenter> = WeakReference(presenter)

    /**
     * Borrowing the scope's context means every launch here inherits its job and dispatcher, so
     * cancelling that scope also cancels events not yet run.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun captureImage() {
        // Forward the capture request to the presenter, if it is still alive
        launch {
            presenterRef.get()?.let { presenter ->
                withContext(Dispatchers.Main) {
                    // The cast throws if the presenter is a BasePresenter other than
                    // WebViewController.
                    captureImageTask(presenter as WebViewController)
                }
            }
        }
    }

    override fun closeBrowser() {
        launch {
            presenterRef.get()?.let { presenter ->
                withContext(Dispatchers.Main) {
                    browserCloseTask(presenter as WebViewController)
                }
            }
        }
    }

    override fun createCalendarEvent(data: String) {
        launch { calendarEventTask(this@BrowserPresenter, data) }
    }

    override fun displayError(message: String) {
        launch { errorDisplayTask(this@BrowserPresenter, message) }
    }

    override fun openOutsideApplication(url: String) {
        launch { openOutsideApplicationTask(this@BrowserPresenter, url) }
    }

    override fun openShareSheet(data: String) {
        launch { openShareSheetTask(this@BrowserPresenter, data) }
    }

    override fun permissionRequest(permissions: String, requestCode: Int) {
        launch { permissionRequestTask(this@BrowserPresenter, permissions, requestCode) }
    }

    override fun setBackButtonEnabled(enabled: Boolean) {
        launch { setBackButtonEnabledTask(this@BrowserPresenter, enabled) }
    }

    override fun setForwardButtonEnabled(enabled: Boolean) {
        launch { setForwardButtonEnabledTask(this@BrowserPresenter, enabled) }
    }

    override fun setHeader(header: String) {
        launch { setHeaderTask(this@BrowserPresenter, header) }
    }

    override fun showToast(textResourceId: Int) {
        launch { showToastTask(this@BrowserPresenter, textResourceId) }
    }

    override fun storePicture(url: String) {
        launch { storePictureTask(this@BrowserPresenter, url) }
    }

    override fun webViewLoadStarted(url: String) {
        // Only forward the event while the presenter is still alive
        launch {
            presenterRef.get()?.let {
                withContext(Dispatchers.Main) {
                    // Fully qualified so it calls the package-level function rather than this
                    // override, which would only launch itself again.
                    app.webview.webViewLoadStarted(url)
                }
            }
        }
    }
}
