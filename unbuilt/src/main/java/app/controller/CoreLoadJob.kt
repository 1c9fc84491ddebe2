/*
 * Resolves the core loading request on the IO dispatcher, using the module's distributorId as the
 * script URL.
 */
package app.controller

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoreLoadJob(private val core: InitializationController) {

    suspend fun run() {
        val scriptUrl = core.applicationModule.distributorId
        withContext(Dispatchers.IO) {
            core.resolveCoreLoadingRequest(scriptUrl)
        }
    }
}
