package com.draratix.android.sdk.banner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import app.controller.AdReference
import app.controller.DraraTixConfig
import app.webview.BrowserActions
import app.webview.BrowserBridge
import app.webview2.WebViewContainer
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.core.DraraTixState
import com.draratix.android.sdk.placement.DraraTixLoadAdListener
import com.draratix.android.sdk.placement.PlacementType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import presentation.EventPublisher
import presentation.EventPublisherFactory
import utility.dpToPx
import java.lang.ref.WeakReference

/**
 * A banner: loads its placement's ad through the core script and shows it in a web view bound to
 * the banner's view model. Add it to a layout from code or XML.
 */
class DraraTixBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), DraraTixBannerAd {
    override var placementName: String = ""
    override var adSize: DraraTixBannerSize = DraraTixBannerSize.BANNER
    override var listener: DraraTixBannerListener? = null

    private val scope = MainScope()
    private var container: WebViewContainer? = null
    private var viewModel: EventPublisher? = null

    // Held here so the controller's weak reference lives as long as this banner.
    private val adReference = AdReference { destroy() }

    override suspend fun loadAd(): Boolean {
        val error = withContext(Dispatchers.Main) { load() }
        if (error == null) listener?.onAdLoaded(this) else listener?.onAdLoadFailed(this, error)
        return error == null
    }

    override suspend fun loadAd(placementName: String): Boolean {
        this.placementName = placementName
        return loadAd()
    }

    override fun loadAd(callback: (Boolean) -> Unit) {
        scope.launch { callback(loadAd()) }
    }

    override fun loadAd(placementName: String, callback: (Boolean) -> Unit) {
        this.placementName = placementName
        loadAd(callback)
    }

    override fun loadAd(listener: DraraTixLoadAdListener) = loadAd { listener.onAdLoaded(it) }

    override fun loadAd(placementName: String, listener: DraraTixLoadAdListener) =
        loadAd(placementName) { listener.onAdLoaded(it) }

    /**
     * Loads the ad and shows it; answers the error when there is none.
     */
    private suspend fun load(): DraraTixErrors? {
        if (placementName.isBlank()) return DraraTixErrors.PLACEMENT_DOES_NOT_EXIST
        val controller = DraraTixConfig.initializationController
        if (controller == null || controller.state != DraraTixState.INITIALIZATION_COMPLETE) {
            return DraraTixErrors.SDK_NOT_INITIALIZED
        }
        if (controller.getPlacement(placementName)?.type != PlacementType.BANNER) {
            return DraraTixErrors.PLACEMENT_DOES_NOT_EXIST
        }
        val args = JSONObject().put("placement_name", placementName)
            .put("width", adSize.width).put("height", adSize.height)
        val viewModelId = controller.placementController.loadBanner(args.toString()) as String?
            ?: return DraraTixErrors.NO_FILL

        destroy()
        val container = WebViewContainer(context)
        addView(container, LayoutParams(dpToPx(adSize.width, context), dpToPx(adSize.height, context), Gravity.CENTER))
        container.bind(viewModelId, null)
        this.container = container
        viewModel = EventPublisherFactory.create(controller.applicationModule.jsEngine, viewModelId).apply {
            attachScope(BannerViewActions(BrowserBridge(context), scope))
        }
        if (controller.adReferences.none { it.get() === adReference }) {
            controller.adReferences.add(WeakReference(adReference))
        }
        return null
    }

    /**
     * Removes the shown ad and its view model.
     */
    override fun destroy() {
        container?.let {
            it.destroy()
            removeView(it)
        }
        container = null
        viewModel?.destroy()
        viewModel = null
    }
}

/**
 * What a banner's view model asks of its view (its native object): links open outside the app
 * through the browser bridge, as the full-screen ad's do.
 */
internal class BannerViewActions(private val navigationHelper: BrowserActions, scope: CoroutineScope) : CoroutineScope by scope {
    fun openOutsideApplication(url: String) {
        launch { navigationHelper.openOutsideApplication(url) }
    }
}
