/*
 * Runs SDK start-up: it marks the state INITIALIZING, builds the presentation controller, loads a
 * core JS (a passed-in upgrade or the stored file) into the JS engine, then initializes consent
 * and request parameters. After that it runs an initialization flow whose result leads to a
 * version upgrade, a rollback, placement parsing or a failure. Members of ApplicationModule are
 * delegated to the injected module. Placement, bidding and presentation calls are forwarded to
 * that module's placement controller, JS engine and bidding controller. The shared `state` field
 * reaches INITIALIZATION_COMPLETE only through initializeCore, which also has to run before
 * showPlacement because it assigns presentationDelegate.
 */
package app.controller

import android.content.Context
import app.bidding.BiddingController
import app.bidding.PlacementResult
import app.device.AndroidDeviceInfo
import app.om.OmSdkSession
import app.placement.Placement
import app.placement.PlacementProvider
import presentation.PresentationController
import app.presentation.PresentationDelegate
import app.presentation.PresentationHandler
import app.rollback.InitializationFlowListener
import app.rollback.InitializationDelegator
import app.rollback.InitializationEvent
import app.rollback.InitializationFailed
import app.rollback.InitializationFlow
import app.rollback.JavascriptUpdated
import app.rollback.NotAcceptable
import app.rollback.PlacementsReceived
import app.rollback.SuccessResult
import app.utility.SdkErrorType
import com.draratix.android.sdk.core.DraraTixState
import com.draratix.android.sdk.core.InitResult
import com.draratix.android.sdk.placement.PlacementImpl
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.FileNotFoundException
import java.lang.ref.WeakReference

/**
 * Drives the SDK initialization: loads the core JS, runs the initialization flow with its upgrade and
 * rollback steps, and gives access to the placements.
 */
internal class InitializationController(context : Context, distributorId: String, applicationModule: ApplicationModule) : ApplicationModule by applicationModule,
    InitializationDelegator,
    PlacementProvider,
    PresentationDelegate,
    BiddingController,
    CoroutineScope {

    /**
     * Builds the module from context.applicationContext, so the module holds the application
     * context rather than whatever context the caller passed.
     */
    constructor(context: Context, distributorId: String) : this(context, distributorId, ApplicationModuleImpl(context.applicationContext, distributorId))

    override val applicationModule = applicationModule
    /**
     * Backs fetchPlacement and sessionId with the module's bidding controller.
     */
    val configStore = applicationModule.biddingController

    // SDK state
    internal lateinit var coreJS : String
    /**
     * Assigned only in initializeCore; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var presentationDelegate: PresentationHandler

    internal var statusCode: Int? = null
    /**
     * Current initialization state.
     */
    var state: DraraTixState = DraraTixState.NOT_INITIALIZED

    /**
     * Weak references, so registering through dispatchState does not keep a listener alive.
     */
    private val listeners: ArrayList<WeakReference<InitializationListener>> = ArrayList()

    /**
     * Ads shown through this controller, cleaned up when it is torn down.
     */
    val adReferences = ArrayList<WeakReference<AdReference>>()

    override val imageCacheManager get() = applicationModule.imageCacheManager

    /**
     * The Open Measurement session of this initialization's ads.
     */
    val sessionTracker get() = applicationModule.omSdkSession
    /**
     * Coroutines started with launch here run in the module's scope, so cancelling that scope also
     * cancels pending presentations.
     */
    override val coroutineContext get() = scope.coroutineContext
    override val sessionId get() = configStore.sessionId

    override suspend fun fetchPlacement(placementName: String, params: String?): PlacementResult {
        return configStore.fetchPlacement(placementName, params)
    }

    override fun keepOmSdkSession(session: OmSdkSession) {
        applicationModule.keepOmSdkSession(session)
    }

    override fun showPlacement(placementName: String) {
        // The lookup runs synchronously and warns if initialization is incomplete; the result must
        // be a PlacementImpl for the cast to succeed.
        val placement = this.getPlacement(placementName) as PlacementImpl
        launch {
            // presents the placement through the presentation delegate
            presentationDelegate.showPlacement(placement)
        }
    }

    override fun isAdAvailable(placementName: String): Boolean {
        // JSONObject.quote turns the name into an escaped JS string literal, so my"ad becomes
        // "my\"ad" inside the call. The evaluated value is then cast to Boolean.
        return placementController.jsEngine.evaluate("HYPRPlacementController.isAdAvailable(${JSONObject.quote(placementName)})") as Boolean
    }

    override suspend fun loadAd(placementName: String): Any? {
        return placementController.loadAd(placementName)
    }

    /**
     * Start initializing the SDK.  Kicks off the Initialization flow.
     * A given core JS is used instead of the stored one and is stored once initialization has completed.
     */
    internal suspend fun initializeCore(upgradedCoreJS: String?) : InitializationOutcome {
        // The state is set before any work, so every return below leaves a defined state.
        setInitializationState(DraraTixState.INITIALIZING)
        DraraTixConfig.initializationController = this

        // Built on every call with the module's error capture, context, JS engine and scope, with
        // this controller as its delegate.
        presentationDelegate = PresentationController(
            applicationModule,
            applicationModule.errorCaptureController,
            applicationModule.applicationContext,
            applicationModule.jsEngine,
            this,
            applicationModule.scope
        )

        val storage = applicationModule.storageHelper as FileExistenceChecker
        // The files directory is checked on the storage IO dispatcher before any core read or
        // write below.
        withContext(storage.ioDispatcher) {
            storage.filesDirExists()
        }
        // A passed-in core is used as is and reaches disk only at the end, after the flow
        // succeeds.
        if (upgradedCoreJS != null) {
            coreJS = upgradedCoreJS
        } else {
            try {
                coreJS = withContext(storage.ioDispatcher) {
                    storage.readCoreJS()
                }
            } catch (e: FileNotFoundException) {
                DraraTixLog.e("Failed to find file exception: ${e.localizedMessage}")

                setInitializationState(DraraTixState.INITIALIZATION_FAILED)
                return InitializationFailure
            }
        }

        val quack = applicationModule.jsEngine.quack
        // A null interpreter and a failed evaluation both end in INITIALIZATION_FAILED. Only the
        // evaluation error is also reported to every JS engine listener, and each listener is cast
        // to InitializationFlowListener.
        val success = if (quack == null) {
            DraraTixLog.e("There was an error creating the JS Interpreter")
            false
        } else {
            try {
                quack.evaluate(coreJS)
                true
            } catch (e: Exception) {
                DraraTixLog.e("Error loading shared code", e)
                applicationModule.jsEngine.listeners.forEach {
                    (it as InitializationFlowListener).onInitializationFlow(InitializationFailed(e.localizedMessage ?: e.stackTrace.toString()))
                }
                false
            }
        }
        if (!success) {
            DraraTixLog.e("There was a failure loading the shared JS")
            setInitializationState(DraraTixState.INITIALIZATION_FAILED)
            return InitializationFailure
        }

        DraraTixLog.d("Shared JS successfully loaded")

        // Consent and request parameters are set up only after the core JS evaluated successfully.
        withContext(Dispatchers.Default) {
            applicationModule.consentController.initialize()
        }
        loadRequestParameters()

        // With no upgrade passed in, handleUpgrade may upgrade or roll back. With an upgraded
        // core, runInitializationFlow treats a second upgrade or a rollback as failure. That way
        // an upgraded core that again requests JavascriptUpdated ends in INITIALIZATION_FAILED
        // instead of another download.
        val outcome = if (upgradedCoreJS == null) handleUpgrade() else runInitializationFlow()
        if (outcome is InitializationFailure) {
            setInitializationState(DraraTixState.INITIALIZATION_FAILED)
            return outcome
        }
        // The state is set before the write below, so if writeCoreJS returns false the call
        // returns InitializationFailure while the state stays INITIALIZATION_COMPLETE.
        setInitializationState(DraraTixState.INITIALIZATION_COMPLETE)
        // The stored core was used, so nothing needs writing.
        if (upgradedCoreJS == null) {
            return outcome
        }

        DraraTixLog.d("writeCoreJSToFile")
        val saved = withContext(storage.ioDispatcher) {
            storage.writeCoreJS(upgradedCoreJS)
        }
        if (!saved) {
            DraraTixLog.e("There was a failure storing the core to disk")
            return InitializationFailure
        }
        DraraTixLog.d("Successfully save update.")
        return outcome
    }

    /**
     * Inserts the request parameter manager into the JS engine, then initializes the device parameters.
     */
    private suspend fun loadRequestParameters() {
        (parameterController as AndroidDeviceInfo).also { parameters ->
            try {
                // The script builds the manager inside a JS try, binds it to a global const, and
                // ends with errorResponse as its value. On success that value is undefined; on
                // failure it is a string carrying the HyprEvalError marker.
                val createInstanceResult: Any? =  parameters.jsEngine.quack?.evaluate("""
          var constructorResponse = undefined;
          var errorResponse = undefined;
          try {
            constructorResponse = new RequestParameterManager({});
          } catch (error) {
            errorResponse = "HyprEvalError " + error;
          }
          const HYPRRequestParameterManager = constructorResponse;
          errorResponse;
        """.trimIndent())

                createInstanceResult?.let {
                    // Turns the JS-side error string into a Kotlin exception, so both kinds of
                    // failure reach the same catch and listener notification.
                    if (it.toString().contains("HyprEvalError")) {
                        throw Exception(it.toString())
                    }
                }
            }
            catch (e : Exception) {
                DraraTixLog.e("insertGlobal HYPRRequestParameterManager failed with exception $e", e)
                parameters.jsEngine.listeners.forEach {
                    (it as InitializationFlowListener).onInitializationFlow(InitializationFailed(e.localizedMessage ?: e.stackTrace.toString()))
                }
            }

            // Device parameters are initialized on the Default dispatcher even when creating the
            // global manager failed.
            withContext(Dispatchers.Default) {
                parameters.init(parameters.context)
            }
        }
    }

    /**
     * Go through the initialization flow of the SDK and act on its result: an upgrade, a rollback,
     * the placements or a failure.
     */
    internal suspend fun handleUpgrade() : InitializationOutcome {
        return try {
            // Any exception thrown by the flow or its handling, but a cancellation, becomes
            // InitializationFailure here.
            // runInitializationFlow does not catch, so its exceptions reach the caller.
            when (val initializationFlow = initializationController.initialize(this)) {
                is JavascriptUpdated -> this.upgradeVersion(initializationFlow.coreJSURL, initializationFlow.version.toLong())
                is NotAcceptable -> this.rollback()
                is PlacementsReceived -> {
                    // parsePlacements swallows JSONException, so malformed placement JSON still
                    // returns InitializationSuccess.
                    parsePlacements(initializationFlow.placementJSON)
                    InitializationSuccess
                }
                is InitializationFailed -> InitializationFailure
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine stays cancelled instead of being
            // reported as InitializationFailure.
            throw e
        } catch (e : Exception) {
            DraraTixLog.e("Exception initializing DraraTix: ${e.localizedMessage}")
            InitializationFailure
        }
    }


    /**
     * Initializes this controller for DraraTixSdkImpl; a failure is answered as InitResult(false).
     */
    suspend fun initialize(context: Context): InitResult? = try {
        // InitCoroutine is invoked as a function. Only InitializationException is mapped to
        // InitResult(false, message); other exceptions propagate.
        InitCoroutine(DraraTixConfig.sdk.impl, context, applicationModule.distributorId)()
    } catch (e: InitializationException) {
        InitResult(false, e.message)
    }

    fun dispatchState(listener: InitializationListener) {
        listeners.add(WeakReference(listener))
    }

    /**
     * Set our new initialization state
     */
    internal fun setInitializationState(newState: DraraTixState) {
        DraraTixLog.d("Initialization Status transitioning from $state to $newState")
        state = newState
    }

    /**
     * Update to a new JS Core version loaded from the given URL.
     * When that fails, the core is told so and its next initialization step is handled.
     */
    internal suspend fun upgradeVersion(coreJsUrl: String, version: Long): InitializationOutcome {
        when (val data = updateController.loadWithTimeout(version, this, coreJsUrl)) {
            is SuccessResult -> {
                // Hands the loaded controller back to the caller instead of running its flow here.
                return ControllerReady(data.controller)
            }
            else -> {
                val controller = initializationController
                // waits until the core answers the failed upgrade
                val flow = suspendCancellableCoroutine<InitializationFlow> { continuation ->
                    DraraTixLog.e("Could not go to the new version")
                    // The continuation is stored before captureError and runScript, so it is
                    // already in place when the core reacts to javascriptUpgradeFailed.
                    controller.continuation = continuation
                    // Records the failed upgrade as an SDK internal error before the core is told.
                    controller.clientErrorController.captureError(SdkErrorType.HYPRErrorTypeSDKInternalError, "Could not go to the new version", 4)
                    controller.jsEngine.runScript("globalThis.initializationController.javascriptUpgradeFailed('Could not go to the new version');")
                }
                // After a failed upgrade only PlacementsReceived counts as success; any other flow
                // result ends initialization as a failure.
                return when (flow) {
                    is PlacementsReceived -> {
                        parsePlacements(flow.placementJSON)
                        InitializationSuccess
                    }
                    else -> InitializationFailure
                }
            }
        }
    }

    /**
     * Go through the initialization flow after an upgrade; another upgrade or a rollback counts as a failure.
     */
    internal suspend fun runInitializationFlow() : InitializationOutcome {
        // No exception is caught here; failures from the flow or from parsing reach
        // initializeCore's caller.
        return when (val flow = initializationController.initialize(this)) {
            is JavascriptUpdated -> {
                DraraTixLog.e("Upgrade called during upgrade.")
                InitializationFailure
            }
            is NotAcceptable -> {
                DraraTixLog.e("Rollback called during upgrade.")
                InitializationFailure
            }
            is PlacementsReceived -> {
                parsePlacements(flow.placementJSON)
                InitializationSuccess
            }
            is InitializationFailed -> {
                DraraTixLog.e("Initialization failed during upgrade.")
                InitializationFailure
            }
        }
    }

    suspend fun rollback(): InitializationOutcome {
        // A successful rollback yields the rolled-back controller; any other result fails
        // initialization.
        return when(val data = updateController.rollback(this)) {
            is SuccessResult -> ControllerReady(data.controller)
            else -> InitializationFailure
        }
    }

    /**
     * Get a placement from our placement controller.
     */
    fun getPlacement(placementName: String): Placement? {
        // Only a warning: the lookup still runs and may return a placement before initialization
        // completes.
        if (state != DraraTixState.INITIALIZATION_COMPLETE) {
            DraraTixLog.w("DraraTix is not initialized.  " +
                "Please call DraraTix.initialize and wait for DraraTixInitializationListener.setInitializationComplete to proceed")
        }
        return placementController.getPlacement(placementName)
    }

    /**
     * Parse the placements in the placement controller.
     */
    private suspend fun parsePlacements(placementJson: String)  {
        try {
            // Only JSONException is caught and logged; other exceptions from placement parsing
            // propagate.
            placementController.parsePlacements(placementJson, this)
        } catch (e : JSONException) {
            DraraTixLog.e("Exception parsing placements")
        }
    }
}
