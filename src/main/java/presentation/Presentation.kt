package presentation

import com.draratix.android.sdk.annotation.RetainMethodSignature
import kotlinx.coroutines.CoroutineScope

/**
 * What the core script calls on HYPRPresentationListener.
 */
internal interface PresentationListener {
    @RetainMethodSignature
    fun adCanceled(placementName: String)

    @RetainMethodSignature
    fun adDisplayError(placementName: String, errorMsg: String)

    @RetainMethodSignature
    fun adFinished(placementName: String)

    @RetainMethodSignature
    fun adRewarded(placementName: String, rewardText: String, rewardAmount: Int)

    @RetainMethodSignature
    fun adStarted(placementName: String)

    @RetainMethodSignature
    fun onDisplayAd(viewModelId: String, viewType: String, offerJson: String)

    @RetainMethodSignature
    fun showNoAd(uiComponentsString: String)

    @RetainMethodSignature
    fun showRequiredInfo(requiredInfoString: String, uiComponentsString: String)
}

/**
 * Hears when a screen that presents an ad is done (see PresentationController.dismissAd).
 */
internal interface ActivityResultListener

/**
 * Owns the containers an ad is shown in.
 */
internal interface ContainerListener

internal typealias PresentationDelegator = app.controller.InitializationController

/**
 * The native side of one view model of the core script, as an ad's screen sees it.
 */
internal interface EventPublisher {
    val viewModelId: String
    fun publishEvent(event: String, params: Map<String, Any?>?)
    fun getProperty(name: String): Any?
    fun getCurrentState(): Any?
    fun attachScope(scope: CoroutineScope)

    /**
     * Hands the view model the web view it drives.
     */
    fun attachHost(host: app.webview2.WebViewHost)
    fun destroy()
}

/**
 * The same view model as the in-ad browser sees it.
 */
internal interface BrowserEventPublisher {
    val viewModelId: String
    val url: String?
    fun publish(eventName: String, data: Map<String, Any?>?)
    fun attach(scope: CoroutineScope)
    fun destroy()
}

/**
 * Keeps the screens' presenters.
 */
interface PresenterFactory

interface ActivityResultCallback

internal typealias Offer = app.offer.Offer

/**
 * A presenter's side of a view.
 */
interface PresenterView

typealias DefaultPresenterFactory = PresentationStore
