/*
 * Turns native screen callbacks into named events sent through one shared EventPublisher, and
 * reads ad status back from it as untyped properties that are cast on the way out. Each callback
 * makes exactly one publishEvent call, with either a null payload or a small map keyed by the
 * names the receiver expects. The query methods differ in how strict they are: closable and
 * adCompleted are hard casts, while payoutComplete falls back to false. setNativeObject must be
 * given a CoroutineScope.
 */
package app.caldetor

import org.json.JSONObject
import permissions.PermissionResult
import presentation.EventPublisher
import kotlinx.coroutines.CoroutineScope

internal class AdEventBridge(private val eventPublisher: EventPublisher) : AdEventSender {

    override fun getCurrentState() = eventPublisher.getCurrentState()

    override fun destroy() {
        eventPublisher.destroy()
    }

    override fun onClose() {
        eventPublisher.publishEvent("onClose", null)
    }

    /**
     * A missing or non-Boolean "closable" property throws here rather than reading as false.
     */
    override fun isClosable(): Boolean = (eventPublisher.getProperty("closable") as Boolean)

    override fun notifyContainerVisibilityChange(visible: Boolean) {
        eventPublisher.publishEvent("containerVisibleChange", mapOf("visible" to visible))
    }

    /**
     * Same hard cast as isClosable: a null or non-Boolean "adCompleted" throws.
     */
    override fun isAdCompleted(): Boolean = (eventPublisher.getProperty("adCompleted") as Boolean)

    /**
     * The safe cast maps null or a non-Boolean value to false, so this query never throws on a bad
     * property.
     */
    override fun isPayoutComplete(): Boolean = (eventPublisher.getProperty("payoutComplete") as? Boolean) ?: false

    override fun setNativeObject(nativeObject: Any) {
        // Any object that is not a CoroutineScope throws ClassCastException before the publisher
        // sees it.
        eventPublisher.attachScope(nativeObject as CoroutineScope)
    }

    override fun onBackButtonPressed() {
        eventPublisher.publishEvent("onBackButtonPressed", null)
    }

    override fun onInternetLossDetected() {
        eventPublisher.publishEvent("internetLossDetected", null)
    }

    override fun cancelDialogExitPressed() {
        eventPublisher.publishEvent("cancelDialogExitPressed", null)
    }

    override fun onErrorDialogOkPressed() {
        // The event name spells "OK" in capitals, unlike the method name, and the receiver matches
        // on this exact string.
        eventPublisher.publishEvent("onErrorDialogOKPressed", null)
    }

    override fun sendPermissionResponse(permissionResults: ArrayList<PermissionResult>, permissionId: Int) {
        // Each result becomes its own JSONObject with "permission" and "granted". An empty input
        // list still publishes an event with an empty "permissions" list.
        val results = permissionResults.map {
            JSONObject()
                .put("permission", it.permission)
                .put("granted", it.granted)
        }

        // permissionId travels with the results so the receiver can pair this response with the
        // request that asked for it.
        eventPublisher.publishEvent("permissionResponse", mapOf("permissions" to results, "permissionId" to permissionId))
    }

    override fun restoreState() {
        eventPublisher.publishEvent("restoreState", null)
    }

    override fun onWindowOpenAttempt(url: String) {
        eventPublisher.publishEvent("windowOpenAttempt", mapOf("url" to url))
    }

    override fun onNativeClosePressed() {
        eventPublisher.publishEvent("nativeClosePressed", null)
    }

    override fun imageCaptured(url: String?) {
        // A null url is sent as an empty string, so the payload always carries a "url" key.
        eventPublisher.publishEvent("imageCaptured", mapOf("url" to (url ?: "")))
    }

    override fun clearBrowserRequest() {
        eventPublisher.publishEvent("clearBrowserRequest", null)
    }

    override fun onNavBarButtonTapped(index: Int) {
        eventPublisher.publishEvent("onNavBarButtonTapped", mapOf("index" to index))
    }

    override fun onWebTrafficPageMinTimeComplete() {
        eventPublisher.publishEvent("webTrafficPageMinTimeComplete", null)
    }

    override fun didTapNext() {
        eventPublisher.publishEvent("didTapNext", null)
    }

    override fun didTapFinish() {
        eventPublisher.publishEvent("didTapFinish", null)
    }

    override fun didTapClose() {
        eventPublisher.publishEvent("didTapClose", null)
    }

    override fun getThankYouUrl(): String? {
        // The cast keeps null as null, but a property of any non-String type throws.
        return eventPublisher.getProperty("thankYouUrl") as String?
    }

    override fun notifyContainerSizeChange(width: Int, height: Int) {
        eventPublisher.publishEvent("containerSizeChange", mapOf("width" to width, "height" to height))
    }
}
