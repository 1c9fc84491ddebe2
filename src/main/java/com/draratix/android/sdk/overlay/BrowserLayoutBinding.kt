/*
 * Finds the browser screen's views once, grouped into the title bar, the navigation bar and the
 * frame that takes the web view. requireViewById throws if the layout lacks any of these ids, so a
 * missing view fails at binding time.
 */
package com.draratix.android.sdk.overlay

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.R

/**
 * The views of draratix_browser.xml that the browser's screen uses.
 */
class BrowserLayoutBinding(val root: View) {
    /**
     * Both bars look up their views in the whole root, not in a bar-specific view.
     */
    val titleBar = TitleBar(root)
    val navigationBar = NavigationBar(root)
    val webViewFrame: FrameLayout = ViewCompat.requireViewById(root, R.id.draratix_browser_web_view_frame)

    class TitleBar(root: View) {
        val closeButton: Button = ViewCompat.requireViewById(root, R.id.draratix_browser_close)
        val titleText: TextView = ViewCompat.requireViewById(root, R.id.draratix_browser_title)
        val reloadButton: Button = ViewCompat.requireViewById(root, R.id.draratix_browser_reload)
    }

    class NavigationBar(root: View) {
        val backButton: Button = ViewCompat.requireViewById(root, R.id.draratix_browser_back)
        val forwardButton: Button = ViewCompat.requireViewById(root, R.id.draratix_browser_forward)
        val shareButton: Button = ViewCompat.requireViewById(root, R.id.draratix_browser_share)
    }

    companion object {
        /**
         * Inflated without a parent; the activity passes root to setContentView.
         */
        fun inflate(inflater: LayoutInflater) = BrowserLayoutBinding(inflater.inflate(R.layout.draratix_browser, null))
    }
}
