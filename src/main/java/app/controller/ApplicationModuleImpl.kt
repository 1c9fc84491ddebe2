/*
 * Builds and holds the SDK's long-lived services, and hands out per-screen and per-ad dependency
 * objects. Most services get the same JsEngine and the same coroutine scope. That scope defaults
 * to MainScope, which uses a SupervisorJob on the main dispatcher, so one failing child does not
 * cancel the others. Later defaults read earlier parameters such as networkController,
 * storageHelper and preloadController, so overriding one instance changes what every later default
 * receives. Parameters without val, like connectionInfo or timerController, are still built when
 * their defaults are used, but no field keeps them. Each create function passes this module's
 * scope on to the object it builds.
 */
package app.controller

import android.content.Context
import android.os.PowerManager
import app.caldetor.AdSessionPresenter
import app.device.AndroidDeviceInfo
import app.device.DeviceInfo
import app.device.ErrorCaptureController
import app.device.EventController
import app.device.createEventController
import app.rollback.InitializationController
import app.rollback.InitializationControllerImpl
import app.rollback.SdkRollbackController
import app.webview2.WebViewFactory
import app.network.NetworkController
import app.network.JsNetworkController
import app.network.JsNetworkControllerImpl
import presentation.PresenterFactory
import app.presentation.PresenterFactoryImpl
import app.presentation.PowerSaveModeListener
import presentation.EventPublisher
import app.presentation.createPowerSaveModeListener
import app.ConnectionInfo
import app.ConsoleLog
import app.ConsoleLogImpl
import app.ImageCacheManager
import app.StorePictureManager
import app.PreloadController
import app.PreloadControllerImpl
import app.PlacementController
import app.PlacementControllerImpl
import app.LocalStorageController
import app.PreferenceController
import app.PreferenceControllerImpl
import app.AudioManager
import app.AudioManagerShared
import app.AudioManagerSharedImpl
import app.AudioEventPublisher
import app.AudioEventPublisherImpl
import app.BiddingController
import app.ConsentController
import app.ConsentControllerImpl
import app.JsEngine
import app.OmSdkSession
import app.controller.FileExistenceCheck
import app.controller.ApplicationModule
import app.TimerController
import app.TimerControllerImpl
import app.createBiddingController
import app.createConnectionInfo
import app.createJsEngine
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus

// The default values build the SDK's own dependency graph, in declaration order.
internal class ApplicationModuleImpl(

    override val applicationContext: Context,

    override val distributorId: String,

    override val scope: CoroutineScope = MainScope() + CoroutineName("DraraTixController"),

    override val networkController: NetworkController = NetworkController(applicationContext),

    connectionInfo: ConnectionInfo = createConnectionInfo(applicationContext),

    override val jsEngine: JsEngine = createJsEngine(),

    override val errorCaptureController: ErrorCaptureController = ErrorCaptureController(jsEngine),

    override val powerSaveModeListener: PowerSaveModeListener = createPowerSaveModeListener(
        applicationContext,
        applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager,
        scope
    ),

    override val initializationController: InitializationController = InitializationControllerImpl(
        jsEngine,
        errorCaptureController,
        applicationContext,
        scope
    ),

    override val preferenceController: PreferenceController = PreferenceControllerImpl(
        applicationContext,
        jsEngine,
        scope
    ),

    override val consentController: ConsentController = ConsentControllerImpl(jsEngine, scope),

    override val storageHelper: FileExistenceCheck = StorageHelperImpl(applicationContext),

    localStorageController: LocalStorageController = LocalStorageController(applicationContext, jsEngine),

    override val eventController: EventController = createEventController(
        jsEngine,
        errorCaptureController,
        networkController
    ),

    override val placementController: PlacementController = PlacementControllerImpl(jsEngine),

    override val parameterController: DeviceInfo = AndroidDeviceInfo(
        applicationContext,
        jsEngine,
        powerSaveModeListener,
        connectionInfo,
        scope = scope
    ),

    audioManagerShared: AudioManagerShared = AudioManagerSharedImpl(jsEngine),

    audioManager: AudioManager = AudioManager(applicationContext, audioManagerShared, jsEngine),

    override val imageCacheManager: ImageCacheManager = ImageCacheManager(applicationContext, networkController),

    preloadController: PreloadController = PreloadControllerImpl(
        jsEngine,
        imageCacheManager,
        applicationContext,
        scope
    ),

    override val updateController: SdkRollbackController = SdkRollbackController(
        networkController,
        storageHelper,
        errorCaptureController
    ),

    override var omSdkSession: OmSdkSession? = null,

    override val storePictureManager: StorePictureManager = StorePictureManager(applicationContext, networkController),

    consoleLog: ConsoleLog = ConsoleLogImpl(jsEngine),

    timerController: TimerController = TimerControllerImpl(jsEngine, scope),

    jsNetworkController: JsNetworkController = JsNetworkControllerImpl(networkController, jsEngine, scope),

    override val biddingController: BiddingController = createBiddingController(jsEngine),

    override val presenterFactory: PresenterFactory = PresenterFactoryImpl(jsEngine, scope),

    override val webViewFactory: WebViewFactory = WebViewFactory(applicationContext, preloadController),

    audioEventPublisher: AudioEventPublisher = AudioEventPublisherImpl(jsEngine, scope)

) : ApplicationModule {

    // Builds the dependencies for an activity-level UI presenter. The parameter named
    // activityResultListener is a PresentationController here and is passed through unchanged.
    override fun createUiPresenter(
        activityResultListener: PresentationController,
        uiComponents: UiComponents
    ): ActivityDependencies {
        // The module-wide scope is passed instead of a new one, so any work the returned object
        // launches on it lives and is cancelled together with the services above.
        return ActivityDependencies(activityResultListener, uiComponents, scope)
    }

    // Builds the dependencies for a screen that shows required information. The list is passed on
    // as given, so an empty list still produces a ScreenDependencies.
    override fun createRequiredInfoPresenter(
        activityResultListener: PresentationController,
        imageCacheManager: ImageCacheManager,
        uiComponents: UiComponents,
        requiredInformation: List<RequiredInformation>
    ): ScreenDependencies {
        // imageCacheManager comes from the caller, not from this module's property of the same
        // name, so a caller can supply a different cache. The scope is the same shared one used by
        // createUiPresenter.
        return ScreenDependencies(
            activityResultListener,
            imageCacheManager,
            uiComponents,
            requiredInformation,
            scope
        )
    }

    // Builds a new session for one ad. The session delegates to the applicationModule argument,
    // not to this instance, so the caller chooses which module backs it. Each call creates its own
    // dialog, connection monitor and tracking delegate, so sessions share only the
    // application-level services.
    override fun createAdSession(
        applicationModule: ApplicationModule,
        ad: Ad,
        activityResultListener: ActivityResultListener,
        eventPublisher: EventPublisher,
        fullScreenSharedConnector: AdEventBridge
    ): AdSessionPresenter {
        // The monitor takes applicationContext from the passed module, so it follows that module's
        // context rather than this one's.
        return AdSessionPresenter(
            session = AdApplicationModule(
                applicationModule = applicationModule,
                ad = ad,
                activityResultListener = activityResultListener,
                internetConnectionDialog = InternetConnectionDialogImpl(),
                networkConnectionMonitor = NetworkConnectionMonitor(applicationModule.applicationContext),
                videoTrackingDelegate = VideoTrackingDelegateImpl(),
                eventPublisher = eventPublisher,
                fullScreenSharedConnector = fullScreenSharedConnector
            )
        )
    }
}
