package presentation

import app.jsengine.JsEngine
import kotlinx.coroutines.CoroutineScope

class PresentationStore(
    val jsEngine: JsEngine,
    val coroutineScope: CoroutineScope
) : PresenterFactory {

    /**
     * Holds at most one ActivityResultCallback per string key.
     */
    private val callbacks = mutableMapOf<String, ActivityResultCallback>()

    /**
     * The in-ad browsers' controllers waiting for their screen, by view model id.
     */
    internal val presenters = mutableMapOf<String, app.webview.WebViewController>()
}
