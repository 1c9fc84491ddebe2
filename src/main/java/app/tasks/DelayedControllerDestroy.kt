package app.tasks

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

/**
 * Delayed destruction of a [DraraTixBaseViewController].
 *
 * Destroys the presenter, waits one second, then removes
 * the web container from the root view (if attached), destroys the
 * container, and cancels the controller scope.
 */
internal class DelayedControllerDestroy(private val controller: DraraTixBaseViewController) {
    suspend fun run() {
        // The presenter is destroyed first; container teardown waits a full second after that.
        controller.presenter.destroy()

        delay(1000)

        // Detach only while the container is still attached; it is destroyed either way.
        if (controller.webViewContainer.parent != null) {
            controller.rootView().removeView(controller.webViewContainer)
        }
        controller.webViewContainer.destroy()
        // Scope cancellation is last, so the earlier steps complete even if this runs inside that
        // scope.
        controller.scope.cancel()
    }
}
