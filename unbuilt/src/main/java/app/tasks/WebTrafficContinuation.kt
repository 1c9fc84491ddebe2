/*
 * Holds suspended state for DraraTixWebTrafficViewController.restoreLayout; the suppressions allow
 * subclassing the standard library's internal ContinuationImpl, and invokeSuspend saves the result
 * and calls restoreLayout again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.tasks

import android.view.ViewGroup
import com.draratix.android.sdk.activity.DraraTixWebTrafficViewController
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Suspended state of [DraraTixWebTrafficViewController.restoreLayout]; resuming re-enters it.
 */
internal class WebTrafficContinuation(val owner: DraraTixWebTrafficViewController, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    var label: Int = 0


    override fun invokeSuspend(result: Result<Any?>): Any? {
        lastResult = result
        // Sets the sign bit of label and keeps its lower bits.
        label = label or Int.MIN_VALUE
        return owner.restoreLayout(this as Continuation<Unit>)
    }

    var lastResult: Result<Any?> = Result.success(null)
    var controller: DraraTixWebTrafficViewController? = null
    var layoutParams: ViewGroup.LayoutParams? = null
}
