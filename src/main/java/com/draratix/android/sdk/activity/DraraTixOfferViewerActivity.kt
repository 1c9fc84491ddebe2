/*
 * Hosts a full-screen ad by passing each lifecycle event to a view controller built from the
 * session that PresentationTasks.fullScreenPresenter holds. onCreate picks the web-traffic
 * controller for a WebTrafficOffer and the base controller for any other ad, fixes the screen
 * orientation to the ad's, and only then starts the controller. Activity results, permission
 * answers, resume, pause and destroy are forwarded to it afterwards.
 */
package com.draratix.android.sdk.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import app.offer.Orientation
import app.offer.WebTrafficOffer
import app.tasks.PresentationTasks

/**
 * The full-screen ad: shows the ad that PresentationTasks.fullScreenPresenter holds through its
 * view controller.
 */
class DraraTixOfferViewerActivity : AppCompatActivity() {
    internal var controller: DraraTixBaseViewController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val presenter = PresentationTasks.fullScreenPresenter
        // Without a presenter there is no session to show, so the screen closes at once;
        // controller then stays null, which is why every later callback calls it with ?. .
        if (presenter == null) {
            finish()
            return
        }
        val controller = if (presenter.session.ad is WebTrafficOffer) {
            DraraTixWebTrafficViewController(this, presenter.session)
        } else {
            DraraTixBaseViewController(this, presenter.session)
        }
        this.controller = controller
        // The offer's allowed_orientation holds on this screen.
        requestedOrientation = when (presenter.session.ad.orientation) {
            Orientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Orientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Orientation.ANY -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        // savedInstanceState is non-null only when the activity is being recreated, so the
        // controller learns whether this start is a restore.
        controller.onCreate(savedInstanceState != null)
        // Back goes to the controller instead of the default finish, so the controller decides
        // whether back closes the ad.
        onBackPressedDispatcher.addCallback(this) { controller.onBackPressed() }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        controller?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        controller?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        controller?.onVisibilityChanged(true)
    }

    override fun onPause() {
        super.onPause()
        controller?.onVisibilityChanged(false)
    }

    override fun onDestroy() {
        // The controller is torn down while the activity is still alive, before super.onDestroy
        // runs.
        controller?.onDestroy()
        super.onDestroy()
    }
}
