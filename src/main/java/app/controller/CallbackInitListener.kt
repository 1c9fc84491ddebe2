/*
 * Adapts a plain callback into the initialization listener interface, forwarding each InitResult
 * to it.
 */
package app.controller

import com.draratix.android.sdk.core.DraraTixIf
import com.draratix.android.sdk.core.InitResult

internal class CallbackInitListener(private val function: (InitResult) -> Unit) : DraraTixIf.DraraTixInitializationListener {
    override fun onInitialized(result: InitResult) = function(result)
}
