/*
 * Shows a short toast of the string resource text, and is skipped when the controller has no
 * context.
 */
package app.webview

import android.widget.Toast

internal suspend fun toastMessageTask(
    state: WebViewController,
    text: Int
) {
    state.context?.let { context ->
        Toast.makeText(
            context,
            context.getString(text),
            Toast.LENGTH_SHORT
        ).show()
    }
}
