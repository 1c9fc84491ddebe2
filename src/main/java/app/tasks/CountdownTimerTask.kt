package app.tasks

import com.draratix.android.sdk.activity.DraraTixWebTrafficViewController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Simple Coroutine based timer.<br>
 *
 * Waits for 1 second in a coroutine then decrements the remaining time in seconds.<br>
 * If this value is greater than 0, a call is made to update the UI element with
 * remaining seconds.<br>
 * Repeats every second while the scope is active until the remaining seconds reach 0, at
 * which point the controller's presenter is notified that the countdown finished.
 */
internal class CountdownTimerTask(private val controller: DraraTixWebTrafficViewController) {
    suspend fun run(scope: CoroutineScope) {
        // A start value of zero or less never calls onCountdownFinished.
        if (controller.countdownSeconds <= 0) {
            return
        }

        // The first decrement comes after a full second.
        delay(1000L)
        // Cancelling the scope ends the loop, and delay also throws on cancellation.
        while (scope.isActive) {
            // Example: starting at 3 gives updates at 2 and 1, then onCountdownFinished at 0,
            // three seconds in.
            controller.countdownSeconds -= 1
            if (controller.countdownSeconds <= 0) {
                DraraTixLog.d("CountDownTimer fired!")
                controller.presenter.onCountdownFinished()
            } else {
                DraraTixLog.d("updateTimerView")
                controller.updateTimerView()
            }
            // Returning here makes onCountdownFinished fire exactly once.
            if (controller.countdownSeconds <= 0) return
            delay(1000L)
        }
    }
}
