/*
 * Declares the operations a thank-you or web-traffic screen can be asked to perform: countdown
 * control, page loading, header and button display, and skipping the thank-you page. Every method
 * has an empty default body except setForwardButtonEnabled and setBackButtonEnabled, so those two
 * are the only ones an implementer must supply.
 */
package app.caldetor

import com.draratix.android.sdk.annotation.RetainMethodSignature

internal interface ThankYouView {

    @RetainMethodSignature
    fun startCountDownTimer(timerSeconds: Int) {
    }

    @RetainMethodSignature
    fun pauseCountDownTimer() {
    }

    @RetainMethodSignature
    fun resumeCountDownTimer() {
    }

    @RetainMethodSignature
    fun loadThankYouPage(url: String) {
    }

    @RetainMethodSignature
    fun loadWebTrafficPage(
        url: String,
        thankYouTimerSeconds: Int,
        urlsToOpenInExternalBrowser: String?
    ) {
    }

    @RetainMethodSignature
    fun setForwardButtonEnabled(enabled: Boolean)

    @RetainMethodSignature
    fun setBackButtonEnabled(enabled: Boolean)

    @RetainMethodSignature
    fun showWebTrafficHeader(headerIndex: Int) {
    }

    @RetainMethodSignature
    fun showNextButton() {
    }

    @RetainMethodSignature
    fun showFinishButton() {
    }

    @RetainMethodSignature
    fun skipThankYouPage(skip: Boolean) {
    }

}
