package app.tasks

import androidx.activity.OnBackPressedCallback
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity
import kotlinx.coroutines.launch

/**
 * Back-press handler for the required information screen.
 *
 * Marks the activity as back-pressed, launches [SaveRequiredInfo] on the
 * required info controller, and finishes the activity. Intended for
 * registration with an [OnBackPressedDispatcher][androidx.activity.OnBackPressedDispatcher].
 */
internal class RequiredInfoBackPressHandler(
    private val activity: DraraTixRequiredInformationActivity
) : (OnBackPressedCallback) -> Unit {
    override fun invoke(onBack: OnBackPressedCallback) {
        // The flag is set before saving starts and before the activity finishes.
        activity.backPressed = true
        with(activity.requiredInfoController) {
            // Saving is launched in the required info controller's scope, and finish() does not
            // wait for it.
            this.launch {
                SaveRequiredInfo(this@with).run()
            }
        }
        activity.finish()
    }
}
