package app.controller

/**
 * Hears which image the user picked; null when none.
 */
interface ImageCaptureCallback {
    fun imageCaptured(url: String?)
}
