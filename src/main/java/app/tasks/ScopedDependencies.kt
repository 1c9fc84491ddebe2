package app.tasks

import ui.UiComponents
import kotlinx.coroutines.CoroutineScope
import presentation.ActivityResultListener

/**
 * Wrapper around an [ActivityResultListener] ([activityResultListener]), [UiComponents], and
 * a reference to a [CoroutineScope], used for passing arguments.
 */
internal class ScopedDependencies(
    val activityResultListener: ActivityResultListener,
    val uiComponents: UiComponents,
    val scope: CoroutineScope,
) : CoroutineScope by scope
