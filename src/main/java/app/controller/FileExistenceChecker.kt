/*
 * Checks for, deletes, reads and writes the stored core script, running the existence and delete
 * checks on an injectable dispatcher; reading and writing are delegated to CoreJsAssetLoader and
 * CoreJsWriter, which receive this checker.
 */
package app.controller

import android.content.Context
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileExistenceChecker(
    internal val applicationContext: Context,
    internal val ioDispatcher: CoroutineDispatcher
) : FileExistenceCheck {

    /**
     * Uses Dispatchers.IO when only a context is given.
     */
    constructor(context: Context) : this(context, Dispatchers.IO)

    private var filePath: String? = null
    internal var coreJSFilePath: String? = null

    /**
     * Whether an upgraded core is stored.
     */
    override suspend fun exists() = withContext(ioDispatcher) { File(resolveCoreJsFilePath()).exists() }

    override suspend fun delete() = withContext(ioDispatcher) { File(resolveCoreJsFilePath()).delete() }

    suspend fun readCoreJS() = CoreJsAssetLoader(this).load()

    suspend fun writeCoreJS(script: String) = CoreJsWriter(this, script).write()

    /**
     * Records the files directory path in filePath as a side effect, then checks that the
     * directory exists.
     */
    suspend fun filesDirExists(): Boolean {
        val path = withContext(ioDispatcher) {
            applicationContext.filesDir.absolutePath.also { path ->
                filePath = path
            }
        }
        return File(path).exists()
    }
}

interface FileExistenceCheck {
    suspend fun exists(): Boolean

    /**
     * Removes the stored upgrade, so the bundled core is read again.
     */
    suspend fun delete(): Boolean
}
