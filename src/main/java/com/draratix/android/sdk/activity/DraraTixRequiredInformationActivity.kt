/*
 * Builds a form from the overlay presenter's required-information list: per question a label, an
 * optional image loaded off the main thread and an input field, with number questions limited to
 * digits and a maximum value. The submit button gathers every field's text into a JSONObject keyed
 * by question name, hands it to PresentationController.requiredInfoSubmitted and closes the
 * screen; back is handled by RequiredInfoBackPressHandler.
 */
package com.draratix.android.sdk.activity

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.core.app.ActivityCompat
import app.R
import app.offer.Offer
import app.tasks.MaxValueInputFilter
import app.tasks.PresentationTasks
import app.tasks.RequiredInfoBackPressHandler
import app.tasks.ScopedDependencies
import app.util.ImageSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import presentation.PresentationController
import utility.ImageCacheManager

/**
 * Asks the questions an ad needs answered before it shows; submitting hands the answers to the
 * core script, back dismisses the ad.
 */
class DraraTixRequiredInformationActivity : ComponentActivity() {
    /**
     * Set once back was pressed.
     */
    internal var backPressed = false

    /**
     * The screen's listener, texts and scope.
     */
    internal lateinit var requiredInfoController: ScopedDependencies

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() returns Unit, so the elvis both closes the screen and leaves onCreate when no
        // overlay presenter is set.
        val dependencies = PresentationTasks.overlayPresenter ?: return finish()
        // Must be assigned before the questions are added, because addQuestion launches its image
        // loads on this object's scope.
        requiredInfoController = ScopedDependencies(
            dependencies.activityResultListener,
            dependencies.uiComponents,
            dependencies.scope
        )
        setContentView(R.layout.draratix_required_information)
        val uiComponents = dependencies.uiComponents
        ActivityCompat.requireViewById<TextView>(this, R.id.draratix_title).text = uiComponents.title
        ActivityCompat.requireViewById<TextView>(this, R.id.draratix_message).text = uiComponents.message
        val container = ActivityCompat.requireViewById<LinearLayout>(this, R.id.draratix_questions)
        // Each item is cast to Offer, so a non-Offer item throws ClassCastException; pairing each
        // question with its field lets submit key answers by the question's name.
        val fields = dependencies.requiredInformation.map {
            val question = it as Offer
            question to addQuestion(container, question, dependencies.imageCacheManager)
        }
        ActivityCompat.requireViewById<Button>(this, R.id.draratix_button).apply {
            // An empty text from the presenter falls back to the required_info_button string.
            text = uiComponents.buttonText.ifEmpty { getString(R.string.required_info_button) }
            setOnClickListener { submit(fields) }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressed = RequiredInfoBackPressHandler(this))
    }

    private fun addQuestion(container: LinearLayout, question: Offer, images: ImageCacheManager): EditText {
        container.addView(TextView(this).apply { text = question.title })
        question.imageUrl?.let { url ->
            val image = ImageView(this)
            container.addView(image)
            // The image loads on the IO dispatcher and the bitmap is set back on the scope's
            // context; a failed load leaves the empty ImageView in the layout.
            requiredInfoController.launch {
                val result = withContext(Dispatchers.IO) { images.loadImage(url) }
                if (result is ImageSuccess) image.setImageBitmap(result.value)
            }
        }
        val field = EditText(this)
        // Only the "number" type gets the numeric keyboard and MaxValueInputFilter; any other type
        // is free text.
        if (question.type == "number") {
            field.inputType = InputType.TYPE_CLASS_NUMBER
            field.filters = arrayOf(MaxValueInputFilter(question.maxValue))
        }
        container.addView(field)
        return field
    }

    private fun submit(fields: List<Pair<Offer, EditText>>) {
        val answers = JSONObject()
        // Every answer is stored as a string, number questions included; two questions with the
        // same name keep only the later answer, since JSONObject.put replaces the value.
        fields.forEach { (question, field) -> answers.put(question.name, field.text.toString()) }
        (requiredInfoController.activityResultListener as PresentationController).requiredInfoSubmitted(answers)
        finish()
    }
}
