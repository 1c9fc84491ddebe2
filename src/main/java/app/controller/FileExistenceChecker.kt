package app.controller

import android.content.Context
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileExistenceChecker(
    private val applicationContext: Context,
    private val ioDispatcher: CoroutineDispatcher
) : FileExistenceCheck {

    /**
     * Defaults to Dispatchers.IO.
     */
    constructor(context: Context) : this(context, Dispatchers.IO)

    private var filePath: String? = null
    /**
     * Checks the files directory itself. Only the path lookup runs on ioDispatcher, which also
     * caches it in filePath.
     */
    suspend fun exists2(): Boolean {
        val path = withContext(ioDispatcher) {
            applicationContext.filesDir.absolutePath.also { path ->
                filePath = path
            }
        }
        return File(path).exists()
    }
}
