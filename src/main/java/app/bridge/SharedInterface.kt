package app.bridge

import app.webview.BrowserEventPublisherAdapter
import kotlinx.coroutines.CoroutineScope
import lifecycle.LifeCycleHandler
import presentation.EventPublisher2

/**
 * Hands the browser's view model the native object it drives: a CoroutineScope, the browser's
 * events launched in the same scope as scope.
 */
internal class SharedInterface(private val viewModel: EventPublisher2, scope: CoroutineScope) : LifeCycleHandler {
    override fun attachNativeObject(nativeObject: Any) = BrowserEventPublisherAdapter(viewModel).attachView(nativeObject)
}
