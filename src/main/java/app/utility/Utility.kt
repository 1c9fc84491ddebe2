package app.utility

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings

/**
 * DraraTix runs on API 28 and newer.
 */
fun isUnsupportedApiLevel() = Build.VERSION.SDK_INT < Build.VERSION_CODES.P

fun pxToDp(px: Int, context: Context): Float = px / context.resources.displayMetrics.density

/**
 * The kind of network the device is on: wifi, cellular, ethernet, or none.
 */
class ConnectionInfoImpl(private val context: Context) {
    fun connectionType(): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "none"
        }
    }
}

typealias ConnectionInfo = ConnectionInfoImpl

/**
 * The device's advertising id and whether the user limits ad tracking.
 */
class AdvertisingInfo(val id: String, val optedOut: Boolean)

interface GaidController {
    fun advertisingInfo(context: Context): AdvertisingInfo?
}

/**
 * Reads the advertising id that the platform keeps in its secure settings; null where there is none.
 */
object DefaultGaidController : GaidController {
    override fun advertisingInfo(context: Context): AdvertisingInfo? {
        val id = Settings.Secure.getString(context.contentResolver, "advertising_id") ?: return null
        return AdvertisingInfo(id, Settings.Secure.getInt(context.contentResolver, "limit_ad_tracking", 0) != 0)
    }
}
