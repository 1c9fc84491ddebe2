package app.om

import app.network.NetworkController
import com.iab.omid.library.jungroup.adsession.k_2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * The Open Measurement partner the ads of this initialization are measured under.
 */
internal class OmSdkSession(
    val partner: k_2,
    private val networkController: NetworkController,
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher
)
