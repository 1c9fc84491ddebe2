package app.webview

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.controller.ImageCaptureCallback

/**
 * Lets the user pick an image and hands its uri to a callback.
 */
interface ImagePickerCallbacks {
    fun launchImagePicker(activity: AppCompatActivity)

    suspend fun processActivityResult(context: Context?, requestCode: Int, resultCode: Int, data: Intent?, callback: ImageCaptureCallback)
}
