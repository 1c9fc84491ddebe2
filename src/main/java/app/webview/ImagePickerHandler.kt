/*
 * Opens a system chooser for picking an openable image, then turns the matching activity result
 * into one call on an ImageCaptureCallback. The two methods are linked only by
 * REQUEST_IMAGE_CAPTURE, and results with any other request code are ignored without calling the
 * callback.
 */
package app.webview

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.controller.ImageCaptureCallback
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Handles file chooser activity result.
 */
class ImagePickerHandler : ImagePickerCallbacks {
    companion object {
        private const val REQUEST_IMAGE_CAPTURE = 1
    }

    override fun launchImagePicker(activity: AppCompatActivity) {

        Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }.let {
            Intent(Intent.ACTION_CHOOSER).apply {
                putExtra(Intent.EXTRA_INTENT, it)
                putExtra(Intent.EXTRA_TITLE, "Image Chooser")
            }
        }.also {
            activity.startActivityForResult(it, REQUEST_IMAGE_CAPTURE)
        }
    }

    override suspend fun processActivityResult(
        context: Context?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        callback: ImageCaptureCallback
    ) {
        if (requestCode != REQUEST_IMAGE_CAPTURE) {
            return
        }

        DraraTixLog.d("processActivityResult REQUEST_IMAGE_CAPTURE returned with result code $resultCode")

        // A cancelled or failed pick reports null, so every result with this request code leads to
        // exactly one callback call.
        if (resultCode != AppCompatActivity.RESULT_OK) {
            callback.imageCaptured(null)
            return
        }

        try {
            // Passes the picked content URI as a string; a null data intent also yields null.
            val uri = data?.dataString

            callback.imageCaptured(uri)
        } catch (exception: Exception) {
            DraraTixLog.e("Problem processing activity result.", exception)
            callback.imageCaptured(null)
        }
    }
}
