/*
 * Declares the device-info contract that `AndroidDeviceInfo` implements, with every getter or
 * function carrying `RetainMethodSignature`. Some members have fixed defaults: build fields,
 * constant version values, platform labels, and a set of properties typed `Nothing?` that can only
 * yield null. The rest are abstract and supplied by the implementation. Several string members
 * carry `@Throws`, so Java callers see the declared checked exceptions.
 */
package app.device

import android.content.pm.PackageManager
import android.os.Build
import app.controller.DraraTixConfig
import com.draratix.android.sdk.annotation.RetainMethodSignature
import org.json.JSONException

internal interface DeviceInfoBase {

    /**
     * A fixed string, not read from build metadata.
     */
    @get:RetainMethodSignature
    val sDKVersion: String
        get() = "6.4.3"

    /**
     * A fixed integer, kept separate from the version string.
     */
    @get:RetainMethodSignature
    val mSDKV: Int
        get() = 451

    /**
     * Read straight from android.os.Build on each access.
     */
    @get:RetainMethodSignature
    val device: String
        get() = Build.DEVICE

    @get:RetainMethodSignature
    val deviceManufacturer: String
        get() = Build.MANUFACTURER

    @get:RetainMethodSignature
    val deviceBrand: String
        get() = Build.BRAND

    @get:RetainMethodSignature
    val deviceModel: String
        get() = Build.MODEL

    /**
     * Both deviceType and platform return the literal "android".
     */
    @get:RetainMethodSignature
    val deviceType: String
        get() = "android"

    @get:RetainMethodSignature
    val platform: String
        get() = "android"
    @get:RetainMethodSignature
    val oSVersion: String
        get() = Build.VERSION.RELEASE

    @get:RetainMethodSignature
    val deviceFingerPrint: String
        get() = Build.FINGERPRINT

    @get:RetainMethodSignature
    val deviceProduct: String
        get() = Build.PRODUCT

    /**
     * Empty when the sdk config has no core or no applicationModule, or the distributor id is
     * null.
     */
    @get:RetainMethodSignature
    val distributorID: String
        get() = DraraTixConfig.sdk.core?.applicationModule?.distributorId ?: ""

    /**
     * Members typed Nothing? can only return null, because an override can narrow the type only to
     * Nothing? or Nothing. They are fixed at null on this platform.
     */
    @get:RetainMethodSignature
    val iOSAppOnMac: Nothing?
        get() = null

    @get:RetainMethodSignature
    val identifierForVendor: Nothing?
        get() = null

    @get:RetainMethodSignature
    val xcodeVersion: Nothing?
        get() = null

    @get:RetainMethodSignature
    val macCatalyst: Nothing?
        get() = null

    @get:RetainMethodSignature
    val privacyTrackingStatus: Nothing?
        get() = null

    @get:RetainMethodSignature
    val sKAdNetworkItems: Nothing?
        get() = null

    @get:RetainMethodSignature
    val supportedInterfaceSettings: Nothing?
        get() = null

    @get:RetainMethodSignature
    val supportsMultipleScenes: Nothing?
        get() = null

    /**
     * Defaults to false rather than null, unlike the neighbouring Nothing? members.
     */
    @get:RetainMethodSignature
    val supportsMultipleWindow: Boolean
        get() = false

    @get:RetainMethodSignature
    val screenTraits: Nothing?
        get() = null

    @get:RetainMethodSignature
    val aTSSettings: Nothing?
        get() = null

    /**
     * From here on, members have no default and must come from the implementation.
     */
    @get:RetainMethodSignature
    val adIdOptedOut: Boolean

    @get:RetainMethodSignature
    val androidId: String

    @get:RetainMethodSignature
    val bundleID: String

    @get:Throws(PackageManager.NameNotFoundException::class)
    @get:RetainMethodSignature
    val bundleVersion: String

    @get:Throws(JSONException::class)
    @get:RetainMethodSignature
    val carriers: String

    @get:RetainMethodSignature
    val clearTextPermitted: Boolean

    @get:RetainMethodSignature
    val connectionType: String

    @get:RetainMethodSignature
    val deviceHeight: Int

    @get:RetainMethodSignature
    val deviceWidth: Int

    /**
     * Nullable because the id may not have been read yet.
     */
    @get:RetainMethodSignature
    val gAID: String?

    @RetainMethodSignature
    fun getIsAgeRestrictedUser(): Boolean

    @RetainMethodSignature
    fun getIsLowPowerEnabled(): Boolean

    /**
     * The JSON-building getters declare JSONException for Java callers, although org.json in
     * Kotlin does not force a catch.
     */
    @get:Throws(JSONException::class)
    @get:RetainMethodSignature
    val maxFrameSize: String

    @get:Throws(JSONException::class)
    @get:RetainMethodSignature
    val mediationParams: String

    @get:RetainMethodSignature
    val mraidSupportsString: String

    @get:RetainMethodSignature
    val permissions: String

    /**
     * Nullable for the same reason as gAID.
     */
    @get:RetainMethodSignature
    val persistentID: String?

    @get:RetainMethodSignature
    val pxRatio: Float

    @get:Throws(JSONException::class)
    @get:RetainMethodSignature
    val screenSize: String

    @get:RetainMethodSignature
    val targetSDKVersion: Float

    @get:Throws(JSONException::class)
    @get:RetainMethodSignature
    val unityParams: String

    /**
     * Returns null when no extra exists for the key.
     */
    @RetainMethodSignature
    fun getUserExtra(key: String): String?

    @get:RetainMethodSignature
    val userExtras: String

    @get:Throws(JSONException::class)
    @get:RetainMethodSignature
    val userPermissions: String

    /**
     * No default; the implementation decides the value.
     */
    @get:RetainMethodSignature
    val isTestModeEnabled: Boolean
}
