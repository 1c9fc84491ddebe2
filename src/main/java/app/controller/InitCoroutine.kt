/*
 * Runs one SDK initialization pass: it saves the distributor ID through the current core
 * controller, initializes that controller, then updates the outer SDK's core from the outcome.
 */
package app.controller

import android.content.Context
import com.draratix.android.sdk.core.InitResult

internal class InitCoroutine(private val outer: DraraTixSdkImpl, private val context: Context, private val distributorId: String) {
    suspend operator fun invoke(): InitResult? {
        // Without a core, nothing is saved and the caller gets null instead of a result.
        val controller = outer.core ?: return null
        SaveDistributorIdCoroutine(controller.applicationModule, distributorId)(controller)
        return controller.initializeCore(null).let {
            when (it) {
                is ControllerReady -> {
                    outer.core = it.draraTixController
                    InitResult(true)
                }
                is ControllerKept -> {
                    outer.core = controller
                    InitResult(true)
                }
                is ControllerFailed -> {
                    // Failure clears the core before throwing, so later calls return null early.
                    outer.core = null
                    throw InitializationException()
                }
            }
        }

    }
}
