/*
 * Shows a screen saying there is no offer, filled from the presentation's UI components, with
 * built-in strings for an empty message or button text. The button and the back key both finish
 * the activity and then ask the presentation controller to dismiss the ad as not completed.
 */
package com.draratix.android.sdk.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.core.app.ActivityCompat
import app.R
import app.tasks.ActivityDependencies
import app.tasks.PresentationTasks
import kotlinx.coroutines.launch
import presentation.PresentationController

/**
 * Tells the user there is no offer; its button or back closes it and dismisses the ad.
 */
class DraraTixNoOffersActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish returns Unit, so the activity finishes without inflating a layout when no
        // presentation is set.
        val dependencies = PresentationTasks.uiPresenter ?: return finish()
        setContentView(R.layout.draratix_no_offers)
        val uiComponents = dependencies.uiComponents
        ActivityCompat.requireViewById<TextView>(this, R.id.draratix_title).text = uiComponents.title
        ActivityCompat.requireViewById<TextView>(this, R.id.draratix_message).text =
            uiComponents.message.ifEmpty { getString(R.string.no_offers_message) }
        ActivityCompat.requireViewById<Button>(this, R.id.draratix_button).apply {
            text = uiComponents.buttonText.ifEmpty { getString(R.string.no_offers_button) }
            setOnClickListener { close(dependencies) }
        }
        // Replaces the default back behaviour, so back takes the same path as the button.
        onBackPressedDispatcher.addCallback(this) { close(dependencies) }
    }

    private fun close(dependencies: ActivityDependencies) {
        finish()
        // Launched on the presentation's scope after finish, passing false for completed.
        dependencies.scope.launch {
            (dependencies.activityResultListener as PresentationController).dismissAd(false)
        }
    }
}
