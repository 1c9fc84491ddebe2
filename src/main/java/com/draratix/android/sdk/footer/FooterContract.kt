/*
 * Splits the web-traffic footer into a passive View and a Presenter. The view wires its buttons,
 * icons and links to the presenter; taps end up in a NavigationPresenter (back, forward, icons)
 * and a URLPresenter (links). Presenter extends both, so it can take the view's taps itself.
 */
package com.draratix.android.sdk.footer

import android.graphics.Bitmap

/**
 * The web-traffic footer: its view, its presenter and those the presenter hands taps to.
 */
internal interface FooterContract {

    interface View {
        fun setPresenter(presenter: Presenter)
        fun setVisible(visible: Boolean)
        fun setMinimumHeight(minHeight: Int)
        fun enableNavigation(enable: Boolean)
        fun setText(text: String)
        fun setBackgroundColor(color: Int)
        fun setIcon1(bitmap: Bitmap, width: Int, height: Int)
        fun setIcon2(bitmap: Bitmap, width: Int, height: Int)
        /**
         * FooterFragment answers true once its activity is finishing or destroyed.
         */
        fun isContextInvalid(): Boolean
        fun enableBackNavigation(enable: Boolean)
        fun enableForwardNavigation(enable: Boolean)
    }

    interface Presenter : URLPresenter, NavigationPresenter {
        fun enableBackwardNavigation(enable: Boolean)
        fun enableForwardNavigation(enable: Boolean)
        fun setVisible(visible: Boolean)
    }

    interface URLPresenter {
        fun didTapURL(url: String)
    }

    interface NavigationPresenter {
        fun didTapBack()
        fun didTapForward()
        /**
         * index is 0 for the first icon and 1 for the second, as FooterFragment sends it.
         */
        fun didTapIcon(index: Int)
    }
}
