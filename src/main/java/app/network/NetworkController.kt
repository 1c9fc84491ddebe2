package app.network

import android.content.Context
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * How long a request may take.
 */
class NetworkRequestConfig(val timeoutMs: Int)

sealed class NetworkResponse

/**
 * An answer from the server, whatever its status.
 */
class OkResponse(private val statusCode: Int, val body: Any?) : NetworkResponse() {
    fun statusCode() = statusCode
}

/**
 * No answer: the request failed.
 */
class ErrorResponse(val exception: IOException) : NetworkResponse()

/**
 * Reads an answer's body, as text unless a subclass reads it otherwise.
 */
open class ResponseHandler {
    open fun handle(connection: HttpURLConnection): Any? {
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return stream?.bufferedReader()?.use { it.readText() }
    }
}

/**
 * Plain HTTP requests; each call blocks its thread until answered.
 */
class NetworkController(private val context: Context) {

    fun fetch(
        url: String,
        config: NetworkRequestConfig,
        method: String,
        handler: ResponseHandler,
        body: String? = null
    ): NetworkResponse = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = config.timeoutMs
            connection.readTimeout = config.timeoutMs
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            OkResponse(connection.responseCode, handler.handle(connection))
        } finally {
            connection.disconnect()
        }
    } catch (e: IOException) {
        ErrorResponse(e)
    }
}
