/*
 * A public placement that passes every availability check, load and show to its controller under
 * its own name. The listener form of loadAd launches on the given scope and reports the suspend
 * result.
 */
package app.placement

import com.draratix.android.sdk.placement.DraraTixLoadAdListener
import com.draratix.android.sdk.placement.DraraTixShowListener
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A placement; controller is the initialization controller that answers for it.
 */
class PlacementImpl(
    var controller: PlacementProvider,
    override val type: PlacementType,
    override val name: String,
    private val scope: CoroutineScope
) : Placement {
    /**
     * Set by showAd; null until a show is asked for.
     */
    var showListener: DraraTixShowListener? = null

    override fun isAdAvailable() = controller.isAdAvailable(name)

    override fun loadAd(listener: DraraTixLoadAdListener) {
        scope.launch { listener.onAdLoaded(loadAd()) }
    }

    /**
     * Only a result equal to true counts as loaded; false, null or any other value yields false.
     */
    override suspend fun loadAd() = controller.loadAd(name) == true

    override fun showAd(listener: DraraTixShowListener) {
        showListener = listener
        controller.showPlacement(name)
    }
}
