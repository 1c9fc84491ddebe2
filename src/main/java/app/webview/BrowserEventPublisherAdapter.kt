/*
 * Turns BrowserEventListener calls into named events on a BrowserEventPublisher. Plain
 * notifications publish their event name with null data, while permission and image results build
 * a data map first. Attach and destroy pass straight through to the publisher.
 */
package app.webview

import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONObject
import presentation.BrowserEventPublisher
import kotlinx.coroutines.CoroutineScope
import permissions.PermissionResult

internal class BrowserEventPublisherAdapter(
    private val eventPublisher: BrowserEventPublisher
) : BrowserEventListener {
    override fun attachView(nativeObject: Any) {
        // The cast throws ClassCastException unless nativeObject is a CoroutineScope.
        eventPublisher.attach(nativeObject as CoroutineScope)
    }

    override fun getUrl(): String? {
        return eventPublisher.url
    }

    override fun onBrowserReady() {
        eventPublisher.publish("onBrowserReady", null)
    }

    override fun onClose() {
        eventPublisher.publish("onClose", null)
    }

    override fun onBackButtonPressed() {
        eventPublisher.publish("onBackButtonPressed", null)
    }

    override fun onNavigateForward() {
        // Published names carry a Pressed suffix that these method names lack.
        eventPublisher.publish("onNavigateForwardPressed", null)
    }

    override fun onNavigateBack() {
        eventPublisher.publish("onNavigateBackPressed", null)
    }

    override fun onSharePressed() {
        eventPublisher.publish("onSharePressed", null)
    }

    override fun onPermissionResponse(
        permissionResults: ArrayList<PermissionResult>,
        permissionId: Int
    ) {
        DraraTixLog.d("permissionResponse - $permissionId")
        // Each result becomes a JSONObject with permission and granted keys, so two results give a
        // two-element list under permissions.
        val permissionResultsList = permissionResults.map {
            JSONObject()
                .put("permission", it.permission)
                .put("granted", it.granted)
        }
        eventPublisher.publish(
            eventName = "permissionResponse",
            data = mapOf(
                "permissions" to permissionResultsList,
                "permissionId" to permissionId
            )
        )
    }

    override fun imageCaptured(filePath: String?) {
        eventPublisher.publish(
            eventName = "imageCaptured",
            data = mapOf(
                "url" to (filePath ?: "")
            )
        )
    }

    override fun destroy() {
        eventPublisher.destroy()
    }
}
