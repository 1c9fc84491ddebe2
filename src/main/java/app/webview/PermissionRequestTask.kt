/*
 * Runs a permission request for permissions and requestCode on the main thread, and nothing
 * happens when the presenter reference yields no controller.
 */
package app.webview

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal suspend fun permissionRequestTask(
    presenter: BrowserPresenter,
    permissions: String,
    requestCode: Int
) {
    (presenter.presenterRef.get() as WebViewController?)?.let { presenter ->
        withContext(Dispatchers.Main) {
            PermissionRequestCoroutine(presenter, permissions, requestCode)()
        }
    }
}
