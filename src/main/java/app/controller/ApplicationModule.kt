/*
 * Declares the dependencies one initialization shares (ApplicationModule) and the per-ad extension
 * (AdSessionModule). The extension adds the ad, its result listener, event publisher, bridge and
 * connection-loss dialog and monitor. Several imports come from package app, so they resolve
 * through that package's aliases. omSdkSession is the only mutable member, and keepOmSdkSession,
 * the only default body, assigns it. The three create methods build what a UI screen, a
 * required-information screen and an ad session need. The alias list maps local names onto classes
 * in other packages.
 */
package app.controller

import android.content.Context
import app.caldetor.AdSessionPresenter
import app.device.DeviceInfo
import app.device.ErrorCaptureController
import app.device.EventController
import app.network.NetworkController
import app.presentation.PowerSaveModeListener
import app.rollback.InitializationController
import app.rollback.SdkRollbackController
import app.webview2.WebViewFactory
import app.BiddingController
import app.ConsentController
import app.ImageCacheManager
import app.JsEngine
import app.OmSdkSession
import app.PlacementController
import app.PreferenceController
import app.StorePictureManager
import kotlinx.coroutines.CoroutineScope
import presentation.EventPublisher
import presentation.PresenterFactory

/**
 * The controllers one initialization shares.
 */
internal interface ApplicationModule {
    val applicationContext: Context
    val distributorId: String
    val scope: CoroutineScope
    val networkController: NetworkController
    val jsEngine: JsEngine
    val errorCaptureController: ErrorCaptureController
    val powerSaveModeListener: PowerSaveModeListener
    val initializationController: InitializationController
    val preferenceController: PreferenceController
    /**
     * The alias resolves to app.consent.ConsentController, whose initialize must run before
     * consent changes reach the script.
     */
    val consentController: ConsentController
    val storageHelper: FileExistenceCheck
    val eventController: EventController
    /**
     * Resolves through the alias to PlacementControllerImpl.
     */
    val placementController: PlacementController
    val parameterController: DeviceInfo
    val imageCacheManager: ImageCacheManager
    val updateController: SdkRollbackController
    /**
     * Null until keepOmSdkSession stores a session.
     */
    var omSdkSession: OmSdkSession?
    val storePictureManager: StorePictureManager
    val biddingController: BiddingController
    val presenterFactory: PresenterFactory
    val webViewFactory: WebViewFactory

    /**
     * Keeps the ad's Open Measurement session.
     */
    fun keepOmSdkSession(session: OmSdkSession) {
        // Because of this default body, implementers only provide the var.
        omSdkSession = session
    }

    fun createUiPresenter(activityResultListener: presentation.PresentationController, uiComponents: UiComponents): ActivityDependencies

    /**
     * Takes an imageCacheManager explicitly even though the module exposes one.
     */
    fun createRequiredInfoPresenter(
        activityResultListener: presentation.PresentationController,
        imageCacheManager: ImageCacheManager,
        uiComponents: UiComponents,
        requiredInformation: List<RequiredInformation>
    ): ScreenDependencies

    /**
     * Receives a module explicitly, which need not be this one.
     */
    fun createAdSession(
        applicationModule: ApplicationModule,
        ad: Ad,
        activityResultListener: ActivityResultListener,
        eventPublisher: EventPublisher,
        fullScreenSharedConnector: AdEventBridge
    ): AdSessionPresenter
}

/**
 * What an ad's screen has beside the shared controllers.
 */
internal interface AdSessionModule : ApplicationModule {
    val ad: Ad
    val activityResultListener: ActivityResultListener
    val internetConnectionDialog: InternetConnectionDialog
    val networkConnectionMonitor: NetworkConnectionMonitor
    val eventPublisher: EventPublisher
    val fullScreenSharedConnector: AdEventBridge
}

internal typealias UiComponents = ui.UiComponents
/**
 * Both RequiredInformation and Ad alias offer types, but different ones: Offer and OfferBase.
 */
internal typealias RequiredInformation = app.offer.Offer
internal typealias Ad = app.offer.OfferBase
internal typealias ActivityResultListener = presentation.ActivityResultListener
internal typealias ActivityDependencies = app.tasks.ActivityDependencies
internal typealias ScreenDependencies = app.tasks.ScreenDependencies
internal typealias AdEventBridge = app.caldetor.AdEventBridge
/**
 * The storageHelper property is typed FileExistenceCheck, while this alias names
 * FileExistenceChecker.
 */
internal typealias StorageHelperImpl = FileExistenceChecker
internal typealias PresentationController = presentation.PresentationController
