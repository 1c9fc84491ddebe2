package app.webtraffic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.R

/**
 * The web-traffic header's view (draratix_web_traffic_header): title, page count, the countdown and
 * the next and finish buttons; [view] goes into the ad's layout, hidden until shown.
 */
internal class WebTrafficHeaderView(private val context: Context) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.draratix_web_traffic_header, null)
    private val title = ViewCompat.requireViewById<TextView>(view, R.id.draratix_web_traffic_title)
    private val pageCount = ViewCompat.requireViewById<TextView>(view, R.id.draratix_web_traffic_page_count)
    private val timer = ViewCompat.requireViewById<TextView>(view, R.id.draratix_web_traffic_timer)
    val nextButton: Button = ViewCompat.requireViewById(view, R.id.draratix_web_traffic_next)
    val finishButton: Button = ViewCompat.requireViewById(view, R.id.draratix_web_traffic_finish)

    fun show() {
        view.visibility = View.VISIBLE
    }

    fun setTitleText(text: String) {
        title.text = text
    }

    fun setPageCount(page: Int, count: Int) {
        pageCount.text = context.getString(R.string.web_traffic_page_count, page, count)
        pageCount.visibility = View.VISIBLE
    }

    fun setTimer(seconds: Int) {
        timer.text = context.getString(R.string.web_traffic_timer, seconds)
        timer.visibility = View.VISIBLE
    }

    fun showNextButton() = showButton(nextButton)

    fun showFinishButton() = showButton(finishButton)

    private fun showButton(button: Button) {
        timer.visibility = View.GONE
        button.visibility = View.VISIBLE
    }

    fun hideButtons() {
        nextButton.visibility = View.GONE
        finishButton.visibility = View.GONE
    }

    /**
     * The thank-you page has its own title, and no page count, countdown or buttons.
     */
    fun showThankYou() {
        hideButtons()
        timer.visibility = View.GONE
        pageCount.visibility = View.GONE
        title.setText(R.string.web_traffic_thank_you)
    }
}

/**
 * The header's view with what it shows.
 */
internal class WebTrafficHeaderPresenter(val view: WebTrafficHeaderView, val model: WebTrafficHeaderInfo)
