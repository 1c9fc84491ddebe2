package app.webview

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import app.bridge.SharedInterface
import app.calendar.CalendarEventController
import app.controller.DraraTixConfig
import app.presentation.DefaultPresenterFactory
import app.utility.ExternalLinks
import app.utility.StorePictureCoroutine
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import presentation.createViewModel

/**
 * Every action needs a context and silently does nothing while it is null. When singleOverlay is
 * true, presented blocks a second DraraTix browser or custom tab until clearPresented is called.
 */
class BrowserBridge(
    var context: Context? = null,
    val calendarEventController: CalendarEventController =
        CalendarEventController(),
    val singleOverlay: Boolean = false
) : BrowserActions {

    var presented = false
    var listener: CloseCallback? = null

    override suspend fun savePicture(data: String) {
        // Nothing is stored unless both a context and the SDK storage exist; otherwise the call
        // returns without any signal.
        val context = context ?: return
        val controller = DraraTixConfig.instance.initializationController
        val storage = controller?.applicationModule?.storePictureManager ?: return
        withContext(Dispatchers.IO) {
            StorePictureCoroutine(context, storage, data).invoke()
        }
    }

    /**
     * A call to create a calendar event on the users device.
     * @param data The calendar event data.
     */
    override fun createCalendarEvent(data: String) {
        val context = context ?: return

        // On a success notify the listener that the user left the app
        if (calendarEventController.createCalendarEvent(context, data)) {
            listener?.onLeftApplication()
        }
    }

    /**
     * Marks the overlay as no longer presented.
     */
    override fun clearPresented() {
        // With singleOverlay set, this is what lets showDraraTixBrowser and showPlatformBrowser
        // present again.
        presented = false
    }

    /**
     * Called to indicate that the DraraTix Browser is closed.
     */
    override fun draraTixBrowserClosed() {
        listener?.onBrowserClosed()
    }

    /**
     * A call to indicate that we should open a [url] outside of the application.
     * @param url The string form of the URL to be opened.
     */
    override fun openOutsideApplication(url: String) {
        val context = context ?: return

        if (ExternalLinks.openUrl(context, url)) {
            listener?.onLeftApplication()
        }
    }

    override fun openShareSheet(data: String) {
        val context = context ?: return

        // Create a send intent with the data String and text/plain type
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, data)
            type = "text/plain"
        }

        // Create and start a share intent
        val shareIntent = Intent.createChooser(sendIntent, null)
        context.startActivity(shareIntent)
        // Reached only if startActivity did not throw; an exception from it propagates and the
        // listener is not told.
        listener?.onLeftApplication()
    }

    /**
     * Calls to show the [DraraTixBrowserActivity] with the presenter identified by [viewModelIdentifier].
     */
    override fun showDraraTixBrowser(viewModelIdentifier: String) {
        val context = context ?: return

        val factory = DraraTixConfig.instance.initializationController?.applicationModule?.presenterFactory ?: return
        // Checked after the launcher lookup, so a missing launcher returns without this log line.
        if (singleOverlay && presented) {
            DraraTixLog.d("DraraTix Overlay already presented.")
            return
        }
        // Throws ClassCastException if the launcher is any other type.
        val presenterFactory = factory as DefaultPresenterFactory

        // Reuse a cached presenter for this identifier, or create a new one
        var store = presenterFactory.presenters[viewModelIdentifier]
        if (store != null) {
            // A cached presenter is taken out of the map, so it is used once; a newly built one is
            // stored under the identifier instead.
            presenterFactory.presenters.remove(viewModelIdentifier)
        } else {
            val engine = presenterFactory.jsEngine
            val scope = presenterFactory.coroutineScope
            val viewModel = createViewModel(engine, viewModelIdentifier)
            store = WebViewController(
                null, viewModelIdentifier, engine, scope, viewModel,
                SharedInterface(viewModel, scope), ViewModelListener(viewModel)
            )
            presenterFactory.presenters[viewModelIdentifier] = store
        }

        // Identifier of the ad to present
        val baseAdId = store.sharedInterface.getIdentifier()

        // The presenter is pointed at this context and bridge before willPresent and before the
        // activity starts.
        store.context = context

        // Update the store viewModelState to point to this bridge
        store.viewModelState = NavigationController(this)

        store.sharedInterface.willPresent()

        // Create the intent to launch the [DraraTixBrowserActivity]
        val intent = Intent(context, DraraTixBrowserActivity::class.java).apply {
            // Pass the ad identifier to the activity
            putExtra("baseAdId", baseAdId)
            // Needed so startActivity works when context is not an Activity, such as an
            // Application context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        try {
            context.startActivity(intent)
            // The listener call and presented = true run only after startActivity returns
            // normally; on failure presented stays false, so a later attempt is not blocked.
            store.viewModelState?.let {
                it.bridge.listener?.onBrowserPresented()
                it.bridge.presented = true
            }
        } catch (e: Exception) {
            DraraTixLog.d("Could not launch activity")
        }
    }

    /**
     * Launches a platform specific browser using the CustomTabs API.
     */
    override fun showPlatformBrowser(url: String) {
        val context = context ?: return

        if (singleOverlay && presented) {
            DraraTixLog.d("DraraTix Overlay already presented.")
            return
        }
        // Create a custom tabs intent to launch
        val intent = CustomTabsIntent.Builder().build().apply {
            // Starting from an application context requires a new task
            if (context is Application) {
                this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        try {
            // Launch the custom tabs intent with the provided url
            intent.launchUrl(context, Uri.parse(url))

            // Notify the listener that the user left the app
            listener?.onLeftApplication()
            // Both catch paths leave presented unchanged and skip onLeftApplication.
            presented = true
        } catch (e: ActivityNotFoundException) {
            DraraTixLog.d("Could not find custom tab activity: ${e.localizedMessage}")
        } catch (e: Exception) {
            DraraTixLog.d("Could not launch custom tab: ${e.localizedMessage}")
        }
    }

    /**
     * A call to display a toast with [textResourceId].
     * @param textResourceId The string resource id of the text to show
     */
    override fun showToast(textResourceId: Int) {
        val context = context ?: return

        // Show the toast with the resolved id
        Toast.makeText(context, context.getString(textResourceId), Toast.LENGTH_SHORT).show()
    }

    override fun storePicture(url: String) {
    }
}
