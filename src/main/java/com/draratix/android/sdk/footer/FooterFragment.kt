/*
 * Inflates the footer layout once and finds its views; the presenter given to setPresenter
 * receives the back, forward, icon and link taps. The other methods set visibility, height,
 * colour, text and icons and turn the navigation buttons on or off, converting sizes from dp to
 * pixels against the activity.
 */
package com.draratix.android.sdk.footer

import android.app.Activity
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.R
import utility.dpToPx

/**
 * The web-traffic footer's view (draratix_footer): text, two icons and back and forward buttons;
 * [view] goes into the ad's layout. Sizes are in dp.
 */
internal class FooterFragment(private val activity: Activity) : FooterContract.View {
    /**
     * Inflated without a parent, so whoever adds view to a layout supplies its layout params, as
     * the web-traffic controller does with a RelativeLayout.
     */
    val view: View = LayoutInflater.from(activity).inflate(R.layout.draratix_footer, null)
    private val text = ViewCompat.requireViewById<TextView>(view, R.id.draratix_footer_text)
    private val icon1 = ViewCompat.requireViewById<ImageView>(view, R.id.draratix_footer_icon1)
    private val icon2 = ViewCompat.requireViewById<ImageView>(view, R.id.draratix_footer_icon2)
    private val back = ViewCompat.requireViewById<Button>(view, R.id.draratix_footer_back)
    private val forward = ViewCompat.requireViewById<Button>(view, R.id.draratix_footer_forward)
    /**
     * Null until setPresenter is called; link taps before then do nothing.
     */
    private var presenter: FooterContract.Presenter? = null

    override fun setPresenter(presenter: FooterContract.Presenter) {
        this.presenter = presenter
        // The listeners capture the presenter passed in, so a later setPresenter call replaces all
        // four.
        back.setOnClickListener { presenter.didTapBack() }
        forward.setOnClickListener { presenter.didTapForward() }
        icon1.setOnClickListener { presenter.didTapIcon(0) }
        icon2.setOnClickListener { presenter.didTapIcon(1) }
    }

    override fun setVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden footer gives up its space in the layout.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setMinimumHeight(minHeight: Int) {
        view.minimumHeight = dpToPx(minHeight, activity)
    }

    override fun enableNavigation(enable: Boolean) {
        // Hides both buttons together, while enableBackNavigation and enableForwardNavigation only
        // enable or disable one of them.
        back.visibility = if (enable) View.VISIBLE else View.GONE
        forward.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * The text's web addresses are links; a tap on one goes to the presenter.
     */
    override fun setText(text: String) {
        val spannable = SpannableString(text)
        // Linkify wraps each web address in a URLSpan; the loop puts a ClickableSpan over the same
        // range, so a tap calls the presenter with the link's url.
        Linkify.addLinks(spannable, Linkify.WEB_URLS)
        for (link in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    presenter?.didTapURL(link.url)
                }
            }, spannable.getSpanStart(link), spannable.getSpanEnd(link), 0)
            // Removing the URLSpan keeps it from also acting on the tap.
            spannable.removeSpan(link)
        }
        this.text.text = spannable
        // Clickable spans receive taps in a TextView only with LinkMovementMethod set.
        this.text.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun setBackgroundColor(color: Int) {
        view.setBackgroundColor(color)
    }

    override fun setIcon1(bitmap: Bitmap, width: Int, height: Int) = setIcon(icon1, bitmap, width, height)

    override fun setIcon2(bitmap: Bitmap, width: Int, height: Int) = setIcon(icon2, bitmap, width, height)

    private fun setIcon(icon: ImageView, bitmap: Bitmap, width: Int, height: Int) {
        icon.setImageBitmap(bitmap)
        // Reuses the params from the inflated layout, so the icon must already have them; width
        // and height arrive in dp and are converted here.
        icon.layoutParams = icon.layoutParams.apply {
            this.width = dpToPx(width, activity)
            this.height = dpToPx(height, activity)
        }
        // An icon is made visible only once its bitmap has been set.
        icon.visibility = View.VISIBLE
    }

    override fun isContextInvalid() = activity.isFinishing || activity.isDestroyed

    override fun enableBackNavigation(enable: Boolean) {
        back.isEnabled = enable
    }

    override fun enableForwardNavigation(enable: Boolean) {
        forward.isEnabled = enable
    }
}
