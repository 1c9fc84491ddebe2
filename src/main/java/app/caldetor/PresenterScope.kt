/*
 * Forwards every AdViewActions call to a Presenter, running each one as a coroutine launched in
 * the wrapped CoroutineScope instead of calling the presenter directly. Each method returns as
 * soon as its coroutine is launched, and the caller gets no Job to wait on. Only a weak reference
 * to the presenter is kept. Each coroutine resolves that reference when its body runs, so whether
 * the presenter is still reachable is checked at that moment and not when the call was made.
 */
package app.caldetor

import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The presenter constructor parameter is not a property, so once construction ends this object
 * holds it only through presenterRef.
 */
class PresenterScope(presenter: Presenter, private val scope: CoroutineScope) : AdViewActions, CoroutineScope {
    // Calls are silently dropped once the presenter has been collected.
    internal val presenterRef = WeakReference(presenter)

    /**
     * This is read again on every access and is not copied. Launches therefore use the wrapped
     * scope's current Job and dispatcher, and once that Job is cancelled, coroutines started with
     * the default start mode are cancelled without running their bodies.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun captureImage() {
        // The return value of launch is discarded. An exception thrown by the presenter goes to
        // the wrapped scope's Job and exception handler, never back to this caller.
        launch {
            // Reading the reference inside the coroutine rather than before launch means a
            // presenter collected while the coroutine waits to be dispatched is skipped.
            presenterRef.get()?.captureImage()
        }
    }

    override fun closeAdExperience() {
        launch {
            presenterRef.get()?.closeAdExperience()
        }
    }

    override fun createCalendarEvent(data: String) {
        launch {
            presenterRef.get()?.createCalendarEvent(data)
        }
    }

    override fun dismissOfferCancellationDialog() {
        launch {
            presenterRef.get()?.dismissOfferCancellationDialog()
        }
    }

    override fun endOMSession() {
        launch {
            presenterRef.get()?.endOMSession()
        }
    }

    override fun draraTixBrowserClosed() {
        launch {
            presenterRef.get()?.draraTixBrowserClosed()
        }
    }

    override fun loadThankYouPage(url: String) {
        launch {
            presenterRef.get()?.loadThankYouPage(url)
        }
    }

    /**
     * The null title is passed through unchanged, and headerIndex is not range-checked here.
     */
    override fun loadWebTrafficPage(url: String, headerIndex: Int, title: String?) {
        launch {
            presenterRef.get()?.loadWebTrafficPage(url, headerIndex, title)
        }
    }

    override fun openOutsideApplication(url: String) {
        launch {
            presenterRef.get()?.openOutsideApplication(url)
        }
    }

    override fun openShareSheet(data: String) {
        launch {
            presenterRef.get()?.openShareSheet(data)
        }
    }

    override fun pauseCountDownTimer() {
        launch {
            presenterRef.get()?.pauseCountDownTimer()
        }
    }

    override fun permissionRequest(permissions: String, requestCode: Int) {
        launch {
            presenterRef.get()?.permissionRequest(permissions, requestCode)
        }
    }

    override fun reportPowerState() {
        launch {
            presenterRef.get()?.reportPowerState()
        }
    }

    override fun resumeCountDownTimer() {
        launch {
            presenterRef.get()?.resumeCountDownTimer()
        }
    }

    override fun setBackButtonEnabled(enabled: Boolean) {
        launch {
            presenterRef.get()?.setBackButtonEnabled(enabled)
        }
    }

    override fun setClosable(value: Boolean) {
        launch {
            presenterRef.get()?.setClosable(value)
        }
    }

    override fun setForwardButtonEnabled(enabled: Boolean) {
        launch {
            presenterRef.get()?.setForwardButtonEnabled(enabled)
        }
    }

    override fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientationChange: String) {
        launch {
            presenterRef.get()?.setOrientationProperties(allowOrientationChange, forceOrientationChange)
        }
    }

    override fun showCancelDialog(message: String, exitButton: String, continueButton: String) {
        launch {
            presenterRef.get()?.showCancelDialog(message, exitButton, continueButton)
        }
    }

    override fun showDialog(jsonConfiguration: String) {
        launch {
            presenterRef.get()?.showDialog(jsonConfiguration)
        }
    }

    override fun showErrorDialog(message: String) {
        launch {
            presenterRef.get()?.showErrorDialog(message)
        }
    }

    override fun showFinishButton() {
        launch {
            presenterRef.get()?.showFinishButton()
        }
    }

    override fun showDraraTixBrowser(viewModelIdentifier: String) {
        launch {
            presenterRef.get()?.showDraraTixBrowser(viewModelIdentifier)
        }
    }

    override fun showNextButton() {
        launch {
            presenterRef.get()?.showNextButton()
        }
    }

    override fun showPlatformBrowser(url: String) {
        launch {
            presenterRef.get()?.showPlatformBrowser(url)
        }
    }

    /**
     * durationValue is forwarded unchanged and is not mapped or validated here.
     */
    override fun showToast(durationValue: Int) {
        launch {
            presenterRef.get()?.showToast(durationValue)
        }
    }

    override fun showWebTrafficHeader(headerIndex: Int) {
        launch {
            presenterRef.get()?.showWebTrafficHeader(headerIndex)
        }
    }

    override fun skipThankYouPage(skip: Boolean) {
        launch {
            presenterRef.get()?.skipThankYouPage(skip)
        }
    }

    /**
     * The arguments are captured when launch is called. A zero or negative timerSeconds reaches
     * the presenter unchecked.
     */
    override fun startCountDownTimer(timerSeconds: Int) {
        launch {
            presenterRef.get()?.startCountDownTimer(timerSeconds)
        }
    }

    override fun startOMSession(args: String) {
        launch {
            presenterRef.get()?.startOMSession(args)
        }
    }

    override fun storePicture(url: String) {
        launch {
            presenterRef.get()?.storePicture(url)
        }
    }

    /**
     * This follows the same pattern as every other method: launch, resolve the weak reference, and
     * call the method of the same name, or do nothing if it is null.
     */
    override fun useCustomClose(value: Boolean) {
        launch {
            presenterRef.get()?.useCustomClose(value)
        }
    }
}
