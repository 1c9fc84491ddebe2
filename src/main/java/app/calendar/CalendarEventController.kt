/*
 * Builds an ACTION_INSERT intent on the calendar events URI from a JSON event and starts it. Any
 * exception, such as bad JSON, an unparsable date or no app to handle the intent, is logged and
 * yields false.
 */
package app.calendar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import com.draratix.android.sdk.utility.DraraTixLog
import java.time.OffsetDateTime
import org.json.JSONObject

/**
 * Opens the platform calendar to insert an event given as JSON (MRAID's calendar event: summary,
 * description, location, start and end as ISO 8601 dates).
 */
class CalendarEventController {
    /**
     * True when the calendar was started.
     */
    fun createCalendarEvent(context: Context, json: String): Boolean = try {
        val event = JSONObject(json)
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI).apply {
            // optString returns "" for a missing key, so title, description and location are
            // always put, possibly empty.
            putExtra(CalendarContract.Events.TITLE, event.optString("summary"))
            putExtra(CalendarContract.Events.DESCRIPTION, event.optString("description"))
            putExtra(CalendarContract.Events.EVENT_LOCATION, event.optString("location"))
            event.optString("start").takeIf { it.isNotEmpty() }?.let {
                // OffsetDateTime.parse needs an offset such as "Z" or "+02:00". A value without
                // one throws, and the method returns false.
                putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, OffsetDateTime.parse(it).toInstant().toEpochMilli())
            }
            event.optString("end").takeIf { it.isNotEmpty() }?.let {
                putExtra(CalendarContract.EXTRA_EVENT_END_TIME, OffsetDateTime.parse(it).toInstant().toEpochMilli())
            }
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // throws.
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // With no calendar app installed this throws ActivityNotFoundException, which the catch
        // below handles.
        context.startActivity(intent)
        true
    } catch (e: Exception) {
        DraraTixLog.d("Could not create calendar event: ${e.localizedMessage}")
        false
    }
}
