/*
 * Declares the calls an ad's view model makes on its view, covering dialogs, browsers, timers,
 * orientation, sharing, calendar, pictures and Open Measurement sessions. Each method carries
 * RetainMethodSignature, like the script-facing native objects of the SDK. Renaming a method or
 * changing its parameters therefore changes the signature its callers reach it by.
 */
package app.caldetor

import com.draratix.android.sdk.annotation.RetainMethodSignature

/**
 * What an ad's view model asks of the ad's view; PresenterScope hands each call to the Presenter.
 */
interface AdViewActions {
    @RetainMethodSignature
    fun captureImage()

    @RetainMethodSignature
    fun closeAdExperience()

    @RetainMethodSignature
    fun createCalendarEvent(data: String)

    @RetainMethodSignature
    fun dismissOfferCancellationDialog()

    @RetainMethodSignature
    fun endOMSession()

    @RetainMethodSignature
    fun draraTixBrowserClosed()

    @RetainMethodSignature
    fun loadThankYouPage(url: String)

    /**
     * headerIndex uses the same index as showWebTrafficHeader. title may be null.
     */
    @RetainMethodSignature
    fun loadWebTrafficPage(url: String, headerIndex: Int, title: String?)

    @RetainMethodSignature
    fun openOutsideApplication(url: String)

    @RetainMethodSignature
    fun openShareSheet(data: String)

    @RetainMethodSignature
    fun pauseCountDownTimer()

    @RetainMethodSignature
    fun permissionRequest(permissions: String, requestCode: Int)

    @RetainMethodSignature
    fun reportPowerState()

    @RetainMethodSignature
    fun resumeCountDownTimer()

    @RetainMethodSignature
    fun setBackButtonEnabled(enabled: Boolean)

    @RetainMethodSignature
    fun setClosable(value: Boolean)

    @RetainMethodSignature
    fun setForwardButtonEnabled(enabled: Boolean)

    /**
     * The forced orientation arrives as a String, not as an enum or int.
     */
    @RetainMethodSignature
    fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientationChange: String)

    @RetainMethodSignature
    fun showCancelDialog(message: String, exitButton: String, continueButton: String)

    @RetainMethodSignature
    fun showDialog(jsonConfiguration: String)

    @RetainMethodSignature
    fun showErrorDialog(message: String)

    @RetainMethodSignature
    fun showFinishButton()

    /**
     * Takes a view-model identifier rather than a URL, unlike showPlatformBrowser.
     */
    @RetainMethodSignature
    fun showDraraTixBrowser(viewModelIdentifier: String)

    @RetainMethodSignature
    fun showNextButton()

    @RetainMethodSignature
    fun showPlatformBrowser(url: String)

    @RetainMethodSignature
    fun showToast(durationValue: Int)

    @RetainMethodSignature
    fun showWebTrafficHeader(headerIndex: Int)

    @RetainMethodSignature
    fun skipThankYouPage(skip: Boolean)

    /**
     * Pairs with pauseCountDownTimer and resumeCountDownTimer. AdEventSender.onCountdownFinished
     * is the matching call back into the view model.
     */
    @RetainMethodSignature
    fun startCountDownTimer(timerSeconds: Int)

    @RetainMethodSignature
    fun startOMSession(args: String)

    /**
     * StorePictureManager.storePicture blocks until the picture is stored, so an implementation
     * should call it off the main thread.
     */
    @RetainMethodSignature
    fun storePicture(url: String)

    @RetainMethodSignature
    fun useCustomClose(value: Boolean)
}

/**
 * The ad's view controller, as PresenterScope reaches it.
 */
typealias Presenter = AdViewActions
