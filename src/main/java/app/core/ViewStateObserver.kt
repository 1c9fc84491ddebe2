package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import presentation.EventPublisher

/**
 * Tells the view model what happens to its view (attached, detached, …).
 */
internal class ViewStateObserver(private val manager: EventPublisher, private val coroutineScope: CoroutineScope) {
    fun trackEvent(event: String) {
        coroutineScope.launch { manager.publishEvent(event, null) }
    }
}
