package app.webview

import androidx.core.app.ActivityCompat
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import org.json.JSONArray

/**
 * A [Coroutine] used for requesting a permission from the already presented [Activity]
 */
internal class PermissionRequestCoroutine(
    private val presenter: WebViewController,
    private val permissionsJson: String,
    private val requestCode: Int
) {

    suspend operator fun invoke() {
        // No permissions are requested unless an activity is presented.
        val activity = presenter.activityRef ?: return
        // Malformed JSON throws JSONException out of invoke.
        val permissionsList = JSONArray(permissionsJson)

        val permissions = mutableListOf<String>()
        repeat(permissionsList.length()) {
            permissions.add(permissionsList.getString(it))
        }

        // Request the permissions from the browser activity
        (activity as DraraTixBrowserActivity).let {
            // The cast throws if the activity is not a DraraTixBrowserActivity.
            ActivityCompat.requestPermissions(it, permissions.toTypedArray(), requestCode)
        }
    }
}
