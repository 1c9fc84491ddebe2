/*
 * Starts at most one countdown coroutine per web traffic controller and keeps its Job, so repeat
 * calls are ignored while that job is unfinished.
 */
package app.tasks

import com.draratix.android.sdk.activity.DraraTixWebTrafficViewController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts the web traffic countdown timer with the given [countdownSeconds].
 */
internal class StartCountdownTask(private val countdownSeconds: Int, private val controller: DraraTixWebTrafficViewController) {
    fun run(scope: CoroutineScope) {
        DraraTixLog.d("Starting Countdown Timer ($countdownSeconds)")
        // An active job, or a cancelled one still completing, blocks the restart and leaves
        // countdownSeconds unchanged.
        if (controller.countdownJob == null || controller.countdownJob?.isCompleted == true) {
            DraraTixLog.d("Starting count down timer")
            controller.countdownSeconds = countdownSeconds
            // The timer receives the launched coroutine's own scope, so cancelling countdownJob
            // ends its loop.
            controller.countdownJob = scope.launch {
                CountdownTimerTask(controller).run(this)
            }
        }
    }
}
