package app

import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import app.network.NetworkController
import app.util.ImageSuccess

/**
 * Saves an ad's picture to the device's pictures.
 */
class StorePictureManager(private val context: Context, private val networkController: NetworkController) {
    private val images = utility.ImageCacheManager(context, networkController)

    /**
     * Blocks until stored: call it off the main thread. False when the picture could not be had.
     */
    fun storePicture(url: String): Boolean {
        val image = images.loadImage(url) as? ImageSuccess<Bitmap> ?: return false
        @Suppress("DEPRECATION")
        return MediaStore.Images.Media.insertImage(context.contentResolver, image.value, url.substringAfterLast('/'), null) != null
    }
}
