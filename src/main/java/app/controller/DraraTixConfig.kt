package app.controller

import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.core.DraraTixIf

/**
 * The SDK's globals: the settings of the running initialization and its controller.
 */
internal object DraraTixConfig {
    const val sdkVersion = 451

    lateinit var sdk: SdkSettings

    var initializationController: InitializationController? = null

    @JvmStatic
    val instance get() = this
}

internal typealias SdkConfig = DraraTixConfig

/**
 * The public settings as they were when the controller was built; core is the SDK's current one.
 */
internal class SdkSettings(
    val impl: DraraTixSdkImpl,
    val consentStatus: ConsentStatus,
    val audioAdListener: DraraTixIf.DraraTixAudioAdListener?,
    val ageRestricted: Boolean,
    val testModeEnabled: Boolean,
    val userExtras: Map<String, String>,
    val mediation: DraraTixMediation
) {
    val core get() = impl.core
}

/**
 * Mediation and Unity details that the app sets.
 */
class DraraTixMediation {
    var mediationProvider: String? = null
    var adapterVersion: String? = null
    var sdkVersion: String? = null
    var unityVersion: String? = null
}

internal typealias InitializationControllerFactory = (
    DraraTixSdkImpl, String, ConsentStatus, DraraTixIf.DraraTixAudioAdListener?, Boolean, Boolean,
    Map<String, String>, DraraTixMediation, Int
) -> InitializationController?
