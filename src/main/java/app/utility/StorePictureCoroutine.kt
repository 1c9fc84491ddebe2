package app.utility

import android.content.Context
import app.StorePictureManager

/**
 * Saves the picture at url to the device's pictures through the SDK's picture storage. Blocks:
 * run it off the main thread. True when stored.
 */
internal class StorePictureCoroutine(
    private val context: Context,
    private val storage: StorePictureManager,
    private val url: String
) {
    operator fun invoke(): Boolean = storage.storePicture(url)
}
