/*
 * Closes the browser in a fixed order. It notifies the shared interface, then the navigation close
 * callback, then browser actions, and marks navigation inactive. Finally it launches finishing the
 * activity in the controller's scope.
 */
package app.webview

import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import kotlinx.coroutines.launch

internal suspend fun browserCloseTask(state: WebViewController) {
    state.sharedInterface.onClose()
    state.viewModelState?.let { viewModelState ->
        viewModelState.navigationState.apply {
            closeCallback?.onClose()
            isActive = false
        }
    }
    (state.activityRef as DraraTixBrowserActivity?)?.let { activity ->
        activity.browserActions.draraTixBrowserClosed()
    }
    state.launch {
        (state.activityRef as DraraTixBrowserActivity?)?.finish()
    }
}
