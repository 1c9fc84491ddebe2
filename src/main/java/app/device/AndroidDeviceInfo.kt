/*
 * Builds the device and app facts that the `DeviceInfoBase` contract asks for, reading them from
 * Android system services, package metadata and the shared sdk config, with most values returned
 * as JSON strings. Each property is computed again on every read, except the advertising id and
 * its opt-out flag. Those two are cached in volatile fields that `init(context)` fills, so they
 * stay null and false until that call finishes. The constructor registers the instance with the JS
 * engine right away, before `init` has run. Window size uses the window metrics API from Android R
 * on and display metrics below it.
 */
package app.device

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Insets
import android.os.Build
import android.provider.Settings
import android.security.NetworkSecurityPolicy
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.content.ContextCompat
import app.controller.DraraTixConfig
import app.js.JsEngine
import app.powersave.PowerSaveModeListener
import app.utility.ConnectionInfo
import app.utility.DefaultGaidController
import app.utility.GaidController
import app.utility.pxToDp
import com.draratix.android.sdk.utility.DraraTixLog
import kotlin.math.floor
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope

internal class AndroidDeviceInfo(
    val context: Context,
    val jsEngine: JsEngine,
    private val powerSaveModeListener: PowerSaveModeListener,
    private val connectionInfo: ConnectionInfo,
    private val gaidController: GaidController = DefaultGaidController,
    scope: CoroutineScope,
) : DeviceInfo {
    /**
     * Written by `init` on a background thread and read by getters on other threads; volatile
     * makes the written value visible to those readers.
     */
    @Volatile
    var gaid: String? = null
    @Volatile
    override var adIdOptedOut: Boolean = false

    init {
        // Runs during construction, so the engine can reach this object before `init` has filled
        // `gaid`.
        jsEngine.registerListener("HYPRRequestParamListener", this)
    }

    /**
     * Falls back to an empty string when the secure setting returns null.
     */
    override val androidId: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    override val bundleID: String
        get() = context.packageName

    override val bundleVersion: String
        get() {
            // Stays "Unknown" when the lookup throws a RuntimeException or the package has a null
            // versionName. A NameNotFoundException is not a RuntimeException, so it passes out of
            // this getter, which matches the @Throws declared on the interface.
            var version = "Unknown"
            try {
                // API 33 and later take the PackageInfoFlags overload. Older levels use the
                // deprecated int-flag overload.
                version = if (Build.VERSION.SDK_INT >= 33) {
                    context.packageManager.getPackageInfo(
                        context.packageName,
                        PackageManager.PackageInfoFlags.of(0L)
                    )
                } else {
                    @Suppress("DEPRECATION")
                    context.packageManager.getPackageInfo(
                        context.packageName,
                        PackageManager.GET_ACTIVITIES
                    )
                }.versionName ?: "Unknown"
            } catch (e: RuntimeException) {
                // Keep "Unknown" as the version
            }
            return version
        }

    override val carriers: String
        get() {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Stays empty, so the result is "{}", unless the SIM state is READY.
            val carriers = JSONObject()

            if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
                val carrierName = telephonyManager.networkOperatorName
                val networkOperator = telephonyManager.networkOperator

                var mobileCountryCode: String? = null
                var mobileNetworkCode: String? = null

                if (!TextUtils.isEmpty(networkOperator)) {
                    // The first three characters become the country code and the rest the network
                    // code. For example, "12345" gives "123" and "45". When the operator string is
                    // empty, both stay null, and org.json's put with a null value leaves those
                    // keys out.
                    mobileCountryCode = networkOperator.substring(0, 3)
                    mobileNetworkCode = networkOperator.substring(3)
                }

                val sim = JSONObject().apply {
                    put("carrier_name", carrierName)
                    put("mobile_country_code", mobileCountryCode)
                    put("mobile_network_code", mobileNetworkCode)
                }
                // Only one SIM is reported, always under the key "0".
                carriers.put("0", sim)
            }

            return carriers.toString()
        }

    override val clearTextPermitted: Boolean
        get() {
            return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted
        }

    override val connectionType: String
        get() = connectionInfo.connectionType()

    override val deviceHeight: Int
        get() {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            // On R and later, system bar insets are subtracted from the window bounds even while
            // the bars are hidden. For example, a height of 2400 with a top inset of 63 and a
            // bottom inset of 126 gives 2211. Before R, the raw display heightPixels is returned.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = wm.currentWindowMetrics
                val insets = windowMetrics.windowInsets
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

                val insetsWidth = insets.right + insets.left
                val insetsHeight = insets.top + insets.bottom

                val b = windowMetrics.bounds
                b.width() - insetsWidth
                b.height() - insetsHeight
            } else {
                val displayMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                wm.defaultDisplay.getMetrics(displayMetrics)
                displayMetrics.heightPixels
            }
        }

    override val deviceWidth: Int
        get() {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = wm.currentWindowMetrics
                val insets: Insets = windowMetrics.windowInsets
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

                val insetsWidth = insets.right + insets.left

                // For example, bounds width 1080 with no left or right insets gives 1080.
                windowMetrics.bounds.width() - insetsWidth
            } else {
                val displayMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                wm.defaultDisplay.getMetrics(displayMetrics)
                displayMetrics.widthPixels
            }
        }

    /**
     * Null until `init` reads an advertising id.
     */
    override val gAID: String?
        get() = gaid

    override fun getIsAgeRestrictedUser(): Boolean = DraraTixConfig.sdk.ageRestricted

    override fun getIsLowPowerEnabled(): Boolean =
        powerSaveModeListener.lowPowerEnabled

    /**
     * Uses the resources' display metrics rather than window bounds and floors each side to whole
     * dp. For example, if pxToDp gives 411.43, the value stored is 411.
     */
    override val maxFrameSize: String
        get() {
            val displayMetrics = context.resources.displayMetrics
            val widthInDp = floor(pxToDp(displayMetrics.widthPixels, context)).toInt()
            val heightInDp = floor(pxToDp(displayMetrics.heightPixels, context)).toInt()

            val maxFrameSize = JSONObject().apply {
                put("width", widthInDp)
                put("height", heightInDp)
            }

            return maxFrameSize.toString()
        }

    override val mediationParams: String
        get() {
            // Stays "{}" when provider, sdk version and adapter version are all null. Otherwise
            // the "mediator" object holds only the fields that are set.
            val param = JSONObject()
            val sdkConfig = DraraTixConfig.sdk
            val mediationInterface = sdkConfig.mediation
            if (mediationInterface.mediationProvider != null || mediationInterface.sdkVersion != null || mediationInterface.adapterVersion != null) {
                val mediator = JSONObject()
                sdkConfig.mediation.mediationProvider?.let { mediator.put("name", it) }
                sdkConfig.mediation.sdkVersion?.let { mediator.put("sdk_version", it) }
                sdkConfig.mediation.adapterVersion?.let { mediator.put("adapter_version", it) }
                param.put("mediator", mediator)
            }
            return param.toString()
        }

    /**
     * A fixed JSON object with the same five features, each set to true, on every call.
     */
    override val mraidSupportsString: String
        get() = "{\"sms\":true,\"storePicture\":true,\"inlineVideo\":true,\"calendar\":true,\"tel\":true}"

    override val permissions: String
        get() {
            // Lists the permissions the app's manifest requests, not the ones granted. A null
            // array gives "[]", and a failed package lookup logs and also gives "[]".
            return try {
                val permissionList = ArrayList<String>()
                val requestedPermissions = context.packageManager
                    .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                    .requestedPermissions
                if (requestedPermissions != null) {
                    permissionList.addAll(requestedPermissions)
                }
                JSONArray(permissionList).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                DraraTixLog.d("Unable to get list of permissions from Android Manifest")
                JSONArray().toString()
            }
        }

    /**
     * Returns the same cached advertising id as gAID.
     */
    override val persistentID: String?
        get() = gaid

    override val pxRatio: Float
        get() = context.resources.displayMetrics.density

    override val screenSize: String
        get() {
            // Returns the same dp width/height JSON as maxFrameSize.
            return maxFrameSize
        }

    /**
     * For example, a target SDK of 34 is reported as 34.0.
     */
    override val targetSDKVersion: Float
        get() = context.applicationContext.applicationInfo.targetSdkVersion.toFloat()

    override val unityParams: String
        get() {
            val param = JSONObject()
            val sdkConfig = DraraTixConfig.sdk
            val mediationInterface = sdkConfig.mediation
            // The unity_version key is added only when set, so the result is otherwise "{}".
            mediationInterface.unityVersion?.let { param.put("unity_version", it) }
            return param.toString()
        }

    override fun getUserExtra(key: String): String? {
        val sdkConfig = DraraTixConfig.sdk
        // A missing key gives null, and a value that is not a String makes the cast throw.
        return sdkConfig.userExtras[key] as String?
    }

    override val userExtras: String
        get() = JSONObject(DraraTixConfig.sdk.userExtras.toMap()).toString()

    override val userPermissions: String
        get() {
            // One entry per Permission value: its permissionKey maps to the statusName of
            // AUTHORIZED if checkSelfPermission reports granted, and of NOT_AUTHORIZED otherwise.
            val userPermissions = JSONObject()
            try {
                Permission.values().forEach {
                    val permission = ContextCompat.checkSelfPermission(context, it.permissionName())
                    val permissionStatus = if (permission == PackageManager.PERMISSION_GRANTED) {
                        Authorization.AUTHORIZED
                    } else {
                        Authorization.NOT_AUTHORIZED
                    }
                    userPermissions.put(it.permissionKey(), permissionStatus.statusName())
                }
            } catch (e: PackageManager.NameNotFoundException) {
                DraraTixLog.d("Unable to get list of permissions from Android Manifest")
            }
            return userPermissions.toString()
        }

    override val isTestModeEnabled: Boolean
        get() = DraraTixConfig.sdk.testModeEnabled

    /**
     * Reads the advertising id; called off the main thread.
     */
    fun init(context: Context) {
        // A null result from the controller leaves the earlier gaid and opt-out values in place.
        gaidController.advertisingInfo(context)?.let {
            gaid = it.id
            adIdOptedOut = it.optedOut
        }
    }

}
