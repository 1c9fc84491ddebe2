/*
 * Creates a calendar event from eventData on the main thread, and does nothing if the presenter
 * reference or the activity is null.
 */
package app.webview

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal suspend fun calendarEventTask(
    presenter: BrowserPresenter,
    eventData: String
) {
    (presenter.presenterRef.get() as WebViewController?)?.let { controller ->
        withContext(Dispatchers.Main) {
            controller.activityRef?.createCalendarEvent(eventData)
        }
    }
}
