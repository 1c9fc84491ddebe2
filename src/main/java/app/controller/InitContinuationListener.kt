/*
 * Bridges the initialization listener callback to a coroutine, resuming the suspended caller with
 * the delivered InitResult.
 */
package app.controller

import com.draratix.android.sdk.core.DraraTixIf
import com.draratix.android.sdk.core.InitResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class InitContinuationListener(private val continuation: Continuation<InitResult>) :
    DraraTixIf.DraraTixInitializationListener {
    override fun onInitialized(result: InitResult) {
        continuation.resume(result)
    }
}
