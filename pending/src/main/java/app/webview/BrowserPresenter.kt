package app.webview

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import v6.e1_2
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
     * Held weakly so pending events do not keep the presenter alive; the handlers that check it
     * drop events once it is collected.
     */
    private val presenterRef: WeakReference<BasePresenter> = WeakReference(presenter)

    /**
     * Every event launches in the given scope's context, so cancelling that scope cancels events
     * that have not yet run.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun captureImage() {
        // Forward the capture request to the presenter, if it is still alive
        launch {
            // The presenter is read when the coroutine runs, not when the event arrives. The cast
            // throws if it is not a WebViewController.
            presenterRef.get()?.let { presenter ->
                withContext(e1_2.c()) {
                    ActivityRefreshTask(presenter as WebViewController)()
                }
            }
        }
    }

    override fun closeBrowser() {
        launch {
            presenterRef.get()?.let { presenter ->
                withContext(e1_2.c()) {
                    BrowserCloseTask(presenter as WebViewController)()
                }
            }
        }
    }

    override fun createCalendarEvent(data: String) {
        // These tasks receive this object rather than the presenter, so no liveness check happens
        // here.
        launch { CalendarEventTask(this@BrowserPresenter, data)() }
    }

    override fun displayError(message: String) {
        launch { ErrorDisplayTask(this@BrowserPresenter, message)() }
    }

    override fun openOutsideApplication(url: String) {
        launch { PageLoadTask(this@BrowserPresenter, url)() }
    }

    override fun openShareSheet(data: String) {
        launch { EventDispatchTask(this@BrowserPresenter, data)() }
    }

    override fun permissionRequest(permissions: String, requestCode: Int) {
        launch { MessageDispatchTask(this@BrowserPresenter, permissions, requestCode)() }
    }

    override fun setBackButtonEnabled(enabled: Boolean) {
        launch { PermissionCheckContinuation(this@BrowserPresenter, enabled)() }
    }

    override fun setForwardButtonEnabled(enabled: Boolean) {
        launch { ActivityStateContinuation(this@BrowserPresenter, enabled)() }
    }

    override fun setHeader(header: String) {
        launch { ScriptEvalContinuation(this@BrowserPresenter, header)() }
    }

    override fun showToast(textResourceId: Int) {
        launch { ProgressUpdateContinuation(this@BrowserPresenter, textResourceId)() }
    }

    override fun storePicture(url: String) {
        launch { JsMessageContinuation(this@BrowserPresenter, url)() }
    }

    override fun webViewLoadStarted(url: String) {
        // Only forward the event while the presenter is still alive
        launch {
            // The presenter only gates the call and is not passed to the continuation.
            presenterRef.get()?.let {
                withContext(e1_2.c()) {
                    WebViewLoadStartedContinuation(url)()
                }
            }
        }
    }
}
