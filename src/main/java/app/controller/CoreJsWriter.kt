/*
 * Writes the script to the stored core JS path on the IO dispatcher, returning FileWriteJob's
 * result.
 */
package app.controller

import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.withContext

internal class CoreJsWriter(private val loader: FileExistenceChecker, private val script: String) {

    suspend fun write(): Boolean {
        DraraTixLog.d("writetoCoreJSFile")
        // Resolving the path may create the directory, hence the IO dispatcher.
        val path = withContext(loader.ioDispatcher) { loader.resolveCoreJsFilePath() }
        return withContext(loader.ioDispatcher) {
            FileWriteJob(path, script).write()
        }
    }
}
