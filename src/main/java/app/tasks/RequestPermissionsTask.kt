/*
 * Turns a JSON array of permission names into a string array and asks Android to request them for
 * the controller's activity under one request code.
 */
package app.tasks

import androidx.core.app.ActivityCompat
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import org.json.JSONArray

/**
 * Requests runtime permissions for the given JSON array of permission strings.
 */
internal class RequestPermissionsTask(
        private val permissionsJson: String,
        private val controller: DraraTixBaseViewController,
        private val requestCode: Int) {
    fun run() {
        // The JSONArray constructor throws JSONException on malformed text, and nothing here
        // catches it.
        val jsonPermissions = JSONArray(permissionsJson)
        val permissions = mutableListOf<String>()
        (0 until jsonPermissions.length()).forEach {
            permissions.add(jsonPermissions.getString(it))
        }
        // The outcome is delivered to the activity's onRequestPermissionsResult with this same
        // requestCode.
        ActivityCompat.requestPermissions(controller.activity, permissions.toTypedArray(), requestCode)
    }
}
