/*
 * Adds or removes a tappable overlay view, found by ViewIds.customCloseId, in the controller's
 * root view, based on the enabled flag fixed at construction. When an OpenMeasurement ad session
 * exists, the view is registered as a friendly obstruction when added and unregistered when
 * removed. Errors from that registration are logged rather than thrown.
 */
package app.tasks

import android.view.View
import android.widget.RelativeLayout
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog
import res.ViewIds
import utility.dpToPx

/**
 * Shows or removes the custom close overlay.
 *
 * When [enabled], adds the close view to the root view and registers it with OpenMeasurement
 * as a friendly obstruction. Tapping the close view forwards to [onCloseClick].
 * If the overlay is already present nothing is done.
 * Otherwise removes the close view and its obstruction registration.
 */
internal class CustomCloseToggler(private val enabled: Boolean, private val controller: DraraTixBaseViewController) {
    /**
     * Sends every tap to the presenter's native-close handler; the tapped view is not used.
     */
    fun onCloseClick(controller: DraraTixBaseViewController, view: View) {
        controller.presenter.onNativeClosePressed()
    }

    fun toggle() {
        if (enabled) {
            // Because the lookup is by id, calling toggle twice with enabled true still leaves
            // only one overlay in the root view.
            val existingCloseButton = controller.rootView().findViewById<View>(ViewIds.customCloseId)
            if (existingCloseButton != null) {
                DraraTixLog.d("Custom close already enabled.")
                return
            }

            // No content or background is set here, so the view is a bare tap target sized by the
            // layout params below.
            val customCloseView = View(controller.activity)
            customCloseView.id = ViewIds.customCloseId
            customCloseView.setOnClickListener { onCloseClick(controller, it) }
            // The overlay is 1dp by 1dp, pinned to the top-right of the RelativeLayout root and
            // inset 15dp from the top and right edges; dpToPx turns dp into pixels for the given
            // context.
            val params = RelativeLayout.LayoutParams(dpToPx(1, controller.activity.baseContext),
                    dpToPx(1, controller.activity.baseContext))
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.setMargins(0, dpToPx(15, controller.activity), dpToPx(15, controller.activity), 0)
            controller.rootView().addView(customCloseView, params)

            // If omSdkSession, its adSession or adEvents is null, registration is skipped but the
            // overlay stays attached and clickable.
            controller.omSdkSession?.let { openMeasurementSession ->
                try {
                    openMeasurementSession.adSession?.let { adSession ->
                        try {
                            adSession.adEvents?.addFriendlyObstruction(
                                customCloseView
                            )
                        } catch (illegalArgument: IllegalArgumentException) {
                            DraraTixLog.e("Error registering obstruction with error msg - ${illegalArgument.localizedMessage}")
                        }
                    }
                } catch (error: IllegalArgumentException) {
                    DraraTixLog.e("Error registering obstruction with error msg - ${error.localizedMessage}")
                }
            }
        } else {
            // Removal also keys on the id, so disabling when no overlay exists does nothing,
            // including no OpenMeasurement call.
            val customCloseView = controller.rootView().findViewById<View>(ViewIds.customCloseId)
            if (customCloseView != null) {
                controller.rootView().removeView(customCloseView)
                // The view is detached first and then unregistered; an IllegalArgumentException
                // from the ad session is only logged.
                controller.omSdkSession?.let { openMeasurementSession ->
                    try {
                        openMeasurementSession.adSession?.removeFriendlyObstruction(customCloseView)
                    } catch (error: IllegalArgumentException) {
                        DraraTixLog.e("Error removing registered obstruction with error msg - ${error.localizedMessage}")
                    }
                }
            }
        }
    }
}
