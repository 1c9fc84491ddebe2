package app.bridge

import app.webview.BrowserEventPublisherAdapter
import kotlinx.coroutines.CoroutineScope
import lifecycle.LifeCycleHandler
import presentation.BrowserEventPublisher

/**
 * Hands the browser's view model the native object it drives: a CoroutineScope, the browser's
 * events launched in the same scope as scope.
 */
internal class SharedInterface(private val viewModel: BrowserEventPublisher, scope: CoroutineScope) : LifeCycleHandler {
    override fun attachNativeObject(nativeObject: Any) = BrowserEventPublisherAdapter(viewModel).attachView(nativeObject)
}
