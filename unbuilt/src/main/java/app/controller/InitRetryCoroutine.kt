/*
 * Runs one SDK initialization attempt on the manager, turns any ordinary exception into a failed
 * InitResult with a logged message, updates the manager's consecutive-failure counter, then
 * reports the result to the listener.
 */
package app.controller

import android.content.Context
import com.draratix.android.sdk.core.DraraTixIf
import com.draratix.android.sdk.core.InitResult
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CancellationException

internal class InitRetryCoroutine(private val manager: DraraTixSdkImpl, private val context: Context, private val distributorId: String, private val listener: DraraTixIf.DraraTixInitializationListener) {
    suspend operator fun invoke() {
        var result: InitResult
        try {
            result = manager.initializeAsync(context, distributorId) //Calling the initializeAsync function here
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops without touching the counter or
            // calling the listener.
            throw e
        } catch (e: Exception) {
            result = "DraraTix Initialization Failed recently, please wait before trying again.".let {
                DraraTixLog.i(it)
                InitResult(false, it)
            }
        }
        // Consecutive failures accumulate; a success resets to zero, e.g. two failures then
        // success gives 1, 2, 0.
        manager.initCount =
            if(!result.isSuccess) manager.initCount+1 else 0
        // Runs after initCount is updated, so the listener sees the new count on both success and
        // failure.
        listener.onInitialized(result)
    }
}
