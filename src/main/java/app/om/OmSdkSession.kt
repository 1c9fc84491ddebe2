package app.om

import android.webkit.WebView
import app.network.NetworkController
import com.iab.omid.library.jungroup.adsession.AdSession
import com.iab.omid.library.jungroup.adsession.Partner
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * The Open Measurement partner the ads of this initialization are measured under, and the session
 * of the ad now showing.
 */
internal class OmSdkSession(
    val partner: Partner,
    private val networkController: NetworkController,
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher
) {
    var adSession: AdSession? = null
        private set

    fun startSession(webView: WebView, args: String) {
        DraraTixLog.d("Starting Open Measurement session: $args")
        adSession = AdSession.create(partner, webView).also { it.start() }
    }

    fun endSession() {
        adSession?.finish()
        adSession = null
    }
}
