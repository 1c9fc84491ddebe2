package presentation

import app.jsengine.JsEngine
import kotlinx.coroutines.CoroutineScope

class PresentationStore(
    private val jsEngine: JsEngine,
    private val coroutineScope: CoroutineScope
) : PresenterFactory {

    /**
     * Holds at most one ActivityResultCallback per string key.
     */
    private val callbacks = mutableMapOf<String, ActivityResultCallback>()
}
