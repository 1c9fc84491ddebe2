package app.download

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import presentation.EventPublisher

/**
 * Tells the view model that its page asked to download a file.
 */
internal class DownloadObserver(private val manager: EventPublisher, private val coroutineScope: CoroutineScope) {
    fun onDownloadStart(url: String, mimeType: String) {
        coroutineScope.launch { manager.publishEvent("onDownloadStart", mapOf("url" to url, "mimeType" to mimeType)) }
    }
}
