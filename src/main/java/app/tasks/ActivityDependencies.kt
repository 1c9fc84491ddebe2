package app.tasks

import ui.UiComponents
import kotlinx.coroutines.CoroutineScope
import presentation.ActivityResultListener
import presentation.PresentationController

/**
 * Activity dependencies, bundling an [activityResultListener] callback, UI components, and a coroutine scope.
 */
internal class ActivityDependencies(
    activityResultListener: PresentationController,
    val uiComponents: UiComponents,
    val scope: CoroutineScope
) {
    /**
     * Exposed only as ActivityResultListener, although construction requires a
     * PresentationController.
     */
    val activityResultListener: ActivityResultListener = activityResultListener
}
