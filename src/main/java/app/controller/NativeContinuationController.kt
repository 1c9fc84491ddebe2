/*
 * Lets Kotlin code wait for a result from JavaScript. evaluateAsync suspends, stores its
 * continuation under a random id, and asks the JS global callAsync to run the script with that id.
 * resume and resumeWithError are exposed to JS through the interface registered at construction,
 * and either one ends the wait for its id. The pending map is the only shared state.
 */
package app.controller

import app.JsEngine
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.utility.DraraTixLog
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class NativeContinuationController(
    private val jsEngine: JsEngine
) {
    private val pendingContinuations = ConcurrentHashMap<String, Continuation<Any?>>()

    init {
        jsEngine.addJavascriptInterface("NativeContinuationController", this)
    }

    suspend fun evaluateAsync(script: String, callback: String, message: String): Any? =
        suspendCancellableCoroutine { continuation ->
            // Generate a unique id and put the continuation in the pending mapping
            val callerId = UUID.randomUUID().toString()
            // The continuation is stored before the script is evaluated, so a callback that
            // arrives during evaluate already finds it.
            pendingContinuations[callerId] = continuation

            jsEngine.evaluate(
        """
        globalThis.callAsync(
          "$callerId",
          "$script",
          $callback,
          $message
        )
      """.trimMargin()
            )

            // On cancellation the entry is removed through resumeWithError, so the map does not
            // keep the abandoned continuation.
            continuation.invokeOnCancellation {
                DraraTixLog.d("asyncEvaluateScriptForResponse cancelled for Id: $callerId")
                resumeWithError(callerId, it)
            }
        }

    @RetainMethodSignature
    fun resume(callerId: String, value: Any?) {
        DraraTixLog.d("resume $callerId")
        // Removing before resume makes a repeated or concurrent callback for the same id a no-op;
        // unknown ids are ignored.
        val continuation = pendingContinuations.remove(callerId)
        continuation?.resume(value)
    }

    @RetainMethodSignature
    fun resumeWithError(callerId: String, throwable: Any?) {
        DraraTixLog.e("resumeWithError $callerId")
        val continuation = pendingContinuations.remove(callerId)
        // An error resumes the caller with null instead of an exception, so evaluateAsync returns
        // null in that case.
        continuation?.resume(null)
    }
}
