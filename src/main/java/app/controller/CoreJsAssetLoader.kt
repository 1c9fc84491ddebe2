/*
 * Supplies the core JS source, preferring a stored copy on disk over the bundled asset. The
 * checker's exists() decides whether the disk is consulted at all, and resolveCoreJsFilePath
 * computes and memoizes the path in the checker, so the loader and the writer share one location.
 */
package app.controller

import com.draratix.android.sdk.utility.DraraTixLog
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import kotlinx.coroutines.withContext

// Resolves and caches the path of the stored core JS file, creating its directory when missing.
internal fun FileExistenceChecker.resolveCoreJsFilePath(): String {
    coreJSFilePath?.let { return it }
    val directory = applicationContext.filesDir.absolutePath + "/draraTix_js"
    val file = File(directory)
    if (!file.exists()) {
        file.mkdirs()
    }
    return "$directory/draraTix_sdk_core.js".also { coreJSFilePath = it }
}

internal class CoreJsAssetLoader(private val loader: FileExistenceChecker) {
    suspend fun load(): String {
        val jsFile = "sdk_core.min.js"
        fun readAsset(): String =
            loader.applicationContext.assets.open(jsFile)
                .bufferedReader().use { it.readText() }
        // With no stored file, the bundled asset is read directly, without switching dispatcher.
        if (!loader.exists()) return readAsset()
        return withContext(loader.ioDispatcher) {
            val path = withContext(loader.ioDispatcher) { loader.resolveCoreJsFilePath() }
            try {
                FileInputStream(File(path)).bufferedReader().use { reader -> reader.readText() }
            } catch (e: FileNotFoundException) {
                DraraTixLog.e("Error reading file for path $path", e)
                // Null makes the elvis fall back to the asset, while other IO errors still
                // propagate.
                null
            }
        } ?: readAsset()
    }
}
