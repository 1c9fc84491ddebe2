/*
 * Implements the public SDK entry point: it collects settings (consent, test mode, age
 * restriction, user extras, mediation details, audio listener) and hands them to a new
 * InitializationController built by the factory on each initialize call. Initialization runs as a
 * coroutine on the main dispatcher, in a scope tied to the injected job. A new initialize call
 * cancels any pending run. The run then tears down the previous controller's ad references,
 * preference listener, power-save receiver, JS engine and scope, and builds and initializes a
 * fresh controller. Queries for state, placements and session token read through the current
 * controller and fall back to defaults while it is null.
 */
package app.controller

import android.content.Context
import androidx.webkit.WebViewCompat
import app.placement.NullPlacementProvider
import app.placement.PlacementImpl
import app.utility.isUnsupportedApiLevel
import app.webview2.JsBridge
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.core.DraraTixIf
import com.draratix.android.sdk.core.DraraTixState
import com.draratix.android.sdk.core.InitResult
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementType
import com.draratix.android.sdk.utility.DraraTixLog
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds at most one live controller in core; the settings fields are read when
 * performInitialization passes them to the factory.
 */
internal class DraraTixSdkImpl(
    private val factory: InitializationControllerFactory,
    private val job: Job,
    private val systemWebViewAvailability: JsBridge,
    private val draraTixMediation: DraraTixMediation
) : DraraTixIf {
    /**
     * Launched initialization runs are children of job, so job.cancelChildren in initialize stops
     * them without cancelling job itself.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + job)
    var core: InitializationController? = null
    var consentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN
        private set
    private var audioAdListener: DraraTixIf.DraraTixAudioAdListener? = null
    private val userExtras = HashMap<String, String>()
    private var ageRestricted = false
    private var testModeEnabled = false

    /**
     * Incremented before each factory call, so the first controller gets 1, the second 2, and so
     * on.
     */
    private var initCount = 0

    override fun enableTestMode() {
        if (testModeEnabled) {
            DraraTixLog.i("Test mode is already enabled")
            return
        }
        testModeEnabled = true

        // The flag is still recorded here, but it reaches a controller only through the factory
        // call in performInitialization, so it applies from the next initialization.
        when (core?.state) {
            DraraTixState.INITIALIZING, DraraTixState.INITIALIZATION_COMPLETE ->
                DraraTixLog.e("Test mode must be set before DraraTix is initialized")
            else -> Unit
        }
    }

    override fun getInitializationState(): DraraTixState =
        core?.state ?: DraraTixState.NOT_INITIALIZED

    /**
     * Never returns null: before initialization, or for an unknown name, callers get an INVALID
     * placement backed by NullPlacementProvider.
     */
    override fun getPlacement(placementName: String) =
        core?.getPlacement(placementName)
            ?: PlacementImpl(NullPlacementProvider(), PlacementType.INVALID, placementName, MainScope())

    override fun getPlacements(): Set<Placement> {
        return core?.applicationModule?.placementController?.placements ?: setOf()
    }

    /**
     * With no controller yet the check is skipped and the safe calls in the else branch yield
     * null; with a controller that has not finished initializing, the warning path returns null.
     */
    override fun sessionToken(): String? =
        if (core != null && core?.state != DraraTixState.INITIALIZATION_COMPLETE) {
            DraraTixLog.w("DraraTix is not initialized.  Please call DraraTix.initialize and wait for DraraTixInitializationListener.setInitializationComplete to proceed")
            DraraTixLog.e("DraraTix needs to be initialized before retrieving session token")
            null
        } else try {
            core?.configStore?.sessionId
        } catch (e: Exception) {
            DraraTixLog.e("There was an error generating the session token")
            null
        }

    override fun setAgeRestrictedUser(restricted: Boolean) {
        ageRestricted = restricted
    }

    override fun setAudioAdListener(listener: DraraTixIf.DraraTixAudioAdListener?) {
        audioAdListener = listener
    }

    override fun setConsentStatus(consentStatus: ConsentStatus) {
        if (this@DraraTixSdkImpl.consentStatus == consentStatus) {
            DraraTixLog.d("Consent status is already set to $consentStatus")
            return
        }
        DraraTixLog.d("Setting consent status to $consentStatus")
        this@DraraTixSdkImpl.consentStatus = consentStatus
        // Until the controller's consent is initialized the status is only stored, and the
        // consent controller hands it to the script; afterwards it is pushed to the running script.
        core?.let { controller ->
            val consentController = controller.applicationModule.consentController
            synchronized(consentController) {
                if (consentController.initialized) consentController.scriptEvaluator
                    .evaluate("HYPRConsentController.consentStatusChanged(${consentStatus.consent})")
            }
        }
    }

    override fun setUnityVersion(unityVersion: String?) {
        this.draraTixMediation.unityVersion = unityVersion
    }

    override fun setMediationProvider(provider: String?, adapterVersion: String?, sdkVersion: String?) {
        this.draraTixMediation.mediationProvider = provider
        this.draraTixMediation.adapterVersion = adapterVersion
        this.draraTixMediation.sdkVersion = sdkVersion
    }

    /**
     * A null value removes the key, so setUserExtras("k", null) deletes an earlier entry rather
     * than storing null.
     */
    override fun setUserExtras(key: String, value: String?) {
        if (value != null) {
            userExtras[key] = value
        } else {
            userExtras.remove(key)
        }
    }

    /**
     * The preconditions are checked first, and on failure a failed InitResult carrying the message
     * is returned without touching any existing controller; only after they pass is the old
     * controller torn down and replaced.
     */
    suspend fun performInitialization(context: Context, distributorId: String): InitResult {
        val failure = if (isUnsupportedApiLevel()) {
            val errorMessage =
                "DraraTix requires Android OS version API 28 or newer. SDK disabled."
            DraraTixLog.e(errorMessage)
            InitResult(false, errorMessage)
        } else if (WebViewCompat.getCurrentWebViewPackage(context) == null) {
            val errorMessage =
                "DraraTix requires a system webview be enabled. Please enable your system webview."
            DraraTixLog.e(errorMessage)
            InitResult(false, errorMessage)
        } else {
            null
        }
        if (failure != null) {
            return failure
        }

        DraraTixLog.setup(context)

        // Tear down the controller left over from a previous initialization
        core?.let { controller ->
            for (reference in controller.adReferences) {
                // Entries whose get() returns null are skipped, so only ads still reachable get
                // cleanup.
                reference.get()?.cleanup()
            }
            controller.adReferences.clear()

            val preferences = controller.applicationModule.preferenceController
            preferences.listeners.clear()
            // The preference controller itself is passed as the registered listener, so
            // unregistering it stops the old controller from receiving preference changes.
            preferences.sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferences)

            val powerSaveModeListener =
                controller.applicationModule.powerSaveModeListener
            DraraTixLog.d("Disabling PowerSaveModeListener $powerSaveModeListener")
            powerSaveModeListener.isListening = false
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is logged and teardown continues.
                powerSaveModeListener.context.unregisterReceiver(powerSaveModeListener)
            } catch (e: IllegalArgumentException) {
                DraraTixLog.e("Receiver $powerSaveModeListener cannot be unregistered!")
            }

            controller.applicationModule.jsEngine.close()
            // Cancelling the old module's scope stops its coroutines before the replacement
            // controller is created.
            controller.applicationModule.scope.cancel()
        }

        // The factory and initialize calls run on the main dispatcher; a null result (no
        // controller) becomes a failed InitResult.
        val result = withContext(Dispatchers.Main) {
            core = factory(
                this@DraraTixSdkImpl,
                distributorId,
                this@DraraTixSdkImpl.consentStatus,
                this@DraraTixSdkImpl.audioAdListener,
                this@DraraTixSdkImpl.ageRestricted,
                this@DraraTixSdkImpl.testModeEnabled,
                this@DraraTixSdkImpl.userExtras,
                this@DraraTixSdkImpl.draraTixMediation,
                ++initCount
            )

            core?.initialize(context)
        }
        return result ?: InitResult(false)
    }

    override fun initialize(
        context: Context,
        distributorId: String,
        listener: DraraTixIf.DraraTixInitializationListener
    ) {
        // Cancels any run still in progress; its listener is answered as failed.
        job.cancelChildren()

        // On normal completion the listener gets the run's result; if the run is cancelled,
        // invokeOnCompletion reports InitResult(false) with the cancellation message instead.
        scope.launch {
            listener.onInitialized(performInitialization(context, distributorId))
        }.invokeOnCompletion { cause ->
            if (cause is CancellationException) listener.onInitialized(InitResult(false, cause.message))
        }
    }

    /**
     * Bridges the callback API to suspension: the caller resumes when the continuation wrapped in
     * InitContinuationListener is resumed.
     */
    override suspend fun initialize(context: Context, distributorId: String): InitResult =
        suspendCoroutine { listener ->
            initialize(context, distributorId, InitContinuationListener(listener))
        }
}
