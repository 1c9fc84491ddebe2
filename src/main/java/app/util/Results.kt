package app.util

import org.json.JSONObject

/**
 * Result of parsing or loading something: ImageSuccess with its value, or ParseError.
 */
sealed class ParseResult<out T>

class ImageSuccess<out T>(val value: T) : ParseResult<T>()

class ParseError(val message: String, val code: Int, val cause: Throwable?) : ParseResult<Nothing>()

/**
 * The string at key, or null when it is missing or JSON null.
 */
fun getOptionalString(json: JSONObject, key: String): String? =
    if (json.isNull(key)) null else json.getString(key)
