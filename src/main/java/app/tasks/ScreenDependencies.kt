/*
 * Bundles a screen's inputs into one object; the listener must be a PresentationController when
 * built but is exposed only as an ActivityResultListener.
 */
package app.tasks

import ui.UiComponents
import kotlinx.coroutines.CoroutineScope
import presentation.ActivityResultListener
import presentation.PresentationController
import utility.ImageCacheManager

internal class ScreenDependencies(
    activityResultListener: PresentationController,
    val imageCacheManager: ImageCacheManager,
    val uiComponents: UiComponents,
    val requiredInformation: List<*>,
    val scope: CoroutineScope
) {
    val activityResultListener: ActivityResultListener = activityResultListener
}
