/*
 * Returns a bitmap for a url, taken first from an in-memory LRU cache and otherwise from a
 * blocking GET whose handler decodes the body. Successful loads go into the cache. Failures come
 * back as a ParseError and are not cached, so a later call tries the network again.
 */
package utility

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import app.network.NetworkController
import app.network.NetworkRequestConfig
import app.network.OkResponse
import app.network.ResponseHandler
import app.util.ImageSuccess
import app.util.ParseError
import app.util.ParseResult
import java.net.HttpURLConnection

/**
 * Loads images by url, keeping the recent ones in memory. loadImage blocks: call it off the main
 * thread.
 */
class ImageCacheManager(private val context: Context, private val networkController: NetworkController) {
    /**
     * The limit counts entries, not bytes: at most 32 bitmaps, and the least recently used one is
     * evicted first.
     */
    private val cache = LruCache<String, Bitmap>(32)

    fun loadImage(url: String): ParseResult<Bitmap> {
        cache.get(url)?.let { return ImageSuccess(it) }
        val response = networkController.fetch(url, NetworkRequestConfig(10_000), "GET", BitmapHandler())
        // A response that is not OK, a non-2xx status, or a stream that does not decode all leave
        // no bitmap, and the call returns an error with code 0.
        val bitmap = (response as? OkResponse)?.body as Bitmap?
            ?: return ParseError("Could not load image $url", 0, null)
        cache.put(url, bitmap)
        return ImageSuccess(bitmap)
    }

    private class BitmapHandler : ResponseHandler() {
        override fun handle(connection: HttpURLConnection): Any? =
            if (connection.responseCode in 200..299) BitmapFactory.decodeStream(connection.inputStream) else null
    }
}
