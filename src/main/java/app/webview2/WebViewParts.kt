package app.webview2

import android.app.Activity
import org.json.JSONObject

/**
 * The container a web view presenter shows its page in.
 */
interface WebViewContainerView {
    var containingActivity: Activity?
    val currentUrl: String?
    val progress: Int
    fun setUserAgent(userAgent: String)
}

/**
 * What the ChromeClient and the web view clients are handed: the web view's presenter.
 */
interface WebViewOwner

/**
 * Page events of a web view, which its listener hands on to the view model.
 */
interface WebViewEvents

/**
 * The web view's settings as its view model configures them.
 */
class WebViewConfig(
    val touchInterceptEnabled: Boolean,
    val backgroundColor: String,
    val overScroll: Boolean,
    val userAgent: String?,
    val javaScriptEnabled: Boolean,
    val domStorageEnabled: Boolean,
    val loadWithOverviewMode: Boolean,
    val useWideViewPort: Boolean,
    val supportZoom: Boolean,
    val displayZoomControls: Boolean,
    val builtInZoomControls: Boolean,
    val supportMultipleWindows: Boolean,
    val mediaPlaybackRequiresUserGesture: Boolean
) {
    companion object {
        fun fromJson(json: JSONObject) = WebViewConfig(
            json.optBoolean("touch_intercept_enabled", true),
            json.optString("background_color", "FFFFFF"),
            json.optBoolean("over_scroll", true),
            if (json.isNull("user_agent")) null else json.getString("user_agent"),
            json.optBoolean("javascript_enabled", true),
            json.optBoolean("dom_storage_enabled", true),
            json.optBoolean("load_with_overview_mode", false),
            json.optBoolean("use_wide_view_port", false),
            json.optBoolean("support_zoom", false),
            json.optBoolean("display_zoom_controls", false),
            json.optBoolean("built_in_zoom_controls", false),
            json.optBoolean("support_multiple_windows", true),
            json.optBoolean("media_playback_requires_user_gesture", false)
        )
    }
}
