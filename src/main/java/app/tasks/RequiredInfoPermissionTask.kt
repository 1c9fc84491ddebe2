package app.tasks

import presentation.PresentationController

/**
 * Casts the activity result listener to [PresentationController] and
 * dismisses the ad with [enabled].
 */
internal class RequiredInfoPermissionTask(
    private val dependencies: ScopedDependencies,
    private val enabled: Boolean
) {
    /**
     * Throws ClassCastException unless the listener is a PresentationController.
     */
    suspend fun run() {
        (dependencies.activityResultListener as PresentationController).dismissAd(enabled)
    }
}
