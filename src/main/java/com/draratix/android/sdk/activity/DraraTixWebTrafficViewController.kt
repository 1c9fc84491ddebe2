package com.draratix.android.sdk.activity

import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import app.R
import app.caldetor.ThankYouView
import app.controller.AdSessionModule
import app.offer.WebTrafficOffer
import app.tasks.PageCountUpdate
import app.tasks.StartCountdownTask
import app.tasks.StopWebViewTask
import app.webtraffic.WebTrafficHeaderPresenter
import app.webtraffic.WebTrafficHeaderView
import com.draratix.android.sdk.footer.FooterContract
import com.draratix.android.sdk.footer.FooterFragment
import footer.FooterPresenter
import kotlinx.coroutines.Job

/**
 * The view of a web-traffic ad: its pages in the web view, under a header with the title, the page
 * count, the page's countdown and the next and finish buttons, above the footer. The view model
 * leads through the pages; the countdown's end, the buttons and the footer's icons go back to it.
 */
internal class DraraTixWebTrafficViewController internal constructor(
    activity: AppCompatActivity,
    session: AdSessionModule
) : DraraTixBaseViewController(activity, session), ThankYouView, FooterContract.NavigationPresenter, FooterContract.URLPresenter {
    private val offer = session.ad as WebTrafficOffer
    internal val webTrafficHeaderPresenter = WebTrafficHeaderPresenter(WebTrafficHeaderView(activity), offer.webTrafficHeaderInfo)
    private val footerFragment = FooterFragment(activity)
    internal var footerPresenter: FooterPresenter? = null

    /**
     * The seconds left on the page's countdown, and the countdown running (null while paused).
     */
    internal var countdownSeconds = 0
    internal var countdownJob: Job? = null

    override fun onCreate(restored: Boolean) {
        val header = webTrafficHeaderPresenter.view
        header.nextButton.setOnClickListener { didTapNext() }
        header.finishButton.setOnClickListener { didTapFinish() }
        super.onCreate(restored)
        rootView().addView(header.view, 0, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
        })
        if (offer.footerConfig.enabled) {
            rootView().addView(footerFragment.view, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            })
            footerPresenter = FooterPresenter(this, this, offer.footerConfig, footerFragment, true, session.imageCacheManager)
        }
        webViewContainer.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            addRule(RelativeLayout.BELOW, R.id.draratix_web_traffic_header)
            addRule(RelativeLayout.ABOVE, R.id.draratix_footer)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countdownJob?.cancel()
        StopWebViewTask(this).run()
    }

    /**
     * Shows the countdown's seconds left.
     */
    fun updateTimerView() = webTrafficHeaderPresenter.view.setTimer(countdownSeconds)

    private fun didTapNext() {
        webTrafficHeaderPresenter.view.hideButtons()
        presenter.didTapNext()
    }

    private fun didTapFinish() {
        webTrafficHeaderPresenter.view.hideButtons()
        presenter.didTapFinish()
    }

    /**
     * Loads the page numbered [headerIndex] (from 1); a page with a [title] shows it in the header.
     */
    override fun loadWebTrafficPage(url: String, headerIndex: Int, title: String?) {
        title?.let { webTrafficHeaderPresenter.model.title = it }
        webTrafficHeaderPresenter.view.hideButtons()
        PageCountUpdate(this, headerIndex).run()
        webViewContainer.loadPage(url, null)
    }

    /**
     * Shows the header at page [headerIndex] (from 1).
     */
    override fun showWebTrafficHeader(headerIndex: Int) {
        webTrafficHeaderPresenter.view.show()
        PageCountUpdate(this, headerIndex).run()
    }

    /**
     * Counts down [timerSeconds] seconds, the page's least time; its end tells the view
     * model webTrafficPageMinTimeComplete.
     */
    override fun startCountDownTimer(timerSeconds: Int) {
        StartCountdownTask(timerSeconds, this).run(scope)
        updateTimerView()
    }

    override fun pauseCountDownTimer() {
        countdownJob?.cancel()
        countdownJob = null
    }

    override fun resumeCountDownTimer() = StartCountdownTask(countdownSeconds, this).run(scope)

    override fun showNextButton() = webTrafficHeaderPresenter.view.showNextButton()

    override fun showFinishButton() = webTrafficHeaderPresenter.view.showFinishButton()

    override fun loadThankYouPage(url: String) {
        pauseCountDownTimer()
        webTrafficHeaderPresenter.view.showThankYou()
        footerPresenter?.setVisible(false)
        webViewContainer.loadPage(url, null)
    }

    /**
     * Without a thank-you page to follow (skipped, or none), the finish button reads as closing the
     * ad.
     */
    override fun skipThankYouPage(skip: Boolean) {
        val closes = skip || presenter.getThankYouUrl() == null
        webTrafficHeaderPresenter.view.finishButton.setText(if (closes) R.string.close_button else R.string.web_traffic_finish)
    }

    override fun setBackButtonEnabled(enabled: Boolean) {
        footerPresenter?.enableBackwardNavigation(enabled)
    }

    override fun setForwardButtonEnabled(enabled: Boolean) {
        footerPresenter?.enableForwardNavigation(enabled)
    }

    // The footer's taps.

    override fun didTapBack() = webViewContainer.webView.goBack()

    override fun didTapForward() = webViewContainer.webView.goForward()

    override fun didTapIcon(index: Int) = presenter.onNavBarButtonTapped(index)

    override fun didTapURL(url: String) = openOutsideApplication(url)
}
