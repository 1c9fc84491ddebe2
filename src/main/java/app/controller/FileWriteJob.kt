/*
 * Writes the whole string to the path, replacing existing contents, and returns false instead of
 * throwing on IOException.
 */
package app.controller

import com.draratix.android.sdk.utility.DraraTixLog
import java.io.File
import java.io.IOException

class FileWriteJob(private val path: String, private val content: String) {
    fun write() = try {
        File(path).bufferedWriter().use { out -> out.write(content) }
        true
    } catch (e: IOException) {
        DraraTixLog.e("Failed writing to file.")
        false
    }
}
