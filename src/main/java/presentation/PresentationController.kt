/*
 * Connects the JavaScript ad engine to Android screens and to the app's show listeners. At
 * construction it registers itself with the engine. Outgoing requests (showing, submitting
 * answers, dismissing) are sent as script calls. Incoming callbacks name a placement, and most of
 * them run in coroutines on this class's own scope, which look up the placement and notify its
 * show listener. The show paths store a presenter in one of PresentationTasks' three slots before
 * starting an activity, and the dismiss and cancel paths set all three slots back to null.
 */
package presentation

import android.content.Context
import android.content.Intent
import app.caldetor.AdEventBridge
import app.controller.ApplicationModule
import app.device.ErrorCaptureController
import app.jsengine.JsEngine
import app.offer.MraidOffer
import app.offer.OfferBase
import app.offer.OfferParser
import app.offer.Orientation
import app.offer.WebTrafficOffer
import app.offer.parseUiComponents
import app.placement.PlacementImpl
import app.tasks.PresentationTasks
import app.util.ErrorType
import app.util.ImageSuccess
import app.util.ParseError
import app.util.getOptionalString
import app.webtraffic.WebTrafficHeaderParser
import com.draratix.android.sdk.activity.DraraTixNoOffersActivity
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.DraraTixRewardedShowListener
import com.draratix.android.sdk.utility.DraraTixLog
import footer.FooterParser
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class PresentationController(
    private val applicationModule: ApplicationModule,
    private val clientErrorController: ErrorCaptureController,
    private val context: Context,
    private val jsEngine: JsEngine,
    private val presentationDelegator: PresentationDelegator,
    scope: CoroutineScope
) : PresentationListener, ActivityResultListener, ContainerListener, CoroutineScope {

    /**
     * Adding a CoroutineName keeps the given scope's Job and dispatcher, so cancelling the
     * caller's scope also cancels every coroutine launched here.
     */
    private val scope: CoroutineScope = scope + CoroutineName("DefaultPresentationController")

    /**
     * Delegating the CoroutineScope to the named scope lets the bare launch calls in the callbacks
     * below run on it.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    init {
        // Registering in init lets the script call the @RetainMethodSignature callbacks below
        // under this name as soon as the controller exists.
        jsEngine.registerListener("HYPRPresentationListener", this)
    }

    /**
     * Asks the core script to show the placement's ad.
     */
    fun showPlacement(placement: PlacementImpl) {
        // JSONObject.quote turns the name into an escaped string literal, so a quote inside it
        // cannot end the script early; for example, a"b becomes "a\"b".
        jsEngine.evaluateScript("HYPRPresentationController.showAd(${JSONObject.quote(placement.name)});")
    }

    /**
     * Hands the required-information answers to the core script, which sends them on and shows the
     * offer.
     */
    fun requiredInfoSubmitted(answers: JSONObject) {
        // The answers are serialized and then quoted, so the script receives them as one string
        // argument rather than as an object literal.
        jsEngine.evaluateScript("HYPRPresentationController.requiredInfoSubmitted(${JSONObject.quote(answers.toString())});")
    }

    /**
     * All presenter slots are cleared before the script is told, and the Boolean is written into
     * the script as true or false.
     */
    suspend fun dismissAd(presented: Boolean) {
        with (PresentationTasks) {
            fullScreenPresenter = null
            overlayPresenter = null
            uiPresenter = null
        }
        jsEngine.evaluateScript("HYPRPresentationController.adDismissed($presented);")
    }

    @RetainMethodSignature
    override fun adCanceled(placementName: String) {
        // The listener hears false (not finished) and the presenter slots are cleared, but unlike
        // adFinished the showListener stays attached to the placement.
        launch {
            val placement: PlacementImpl =
                presentationDelegator.getPlacement(placementName) as PlacementImpl
            placement.showListener?.onAdClosed(placement, false)
            with(PresentationTasks) {
                fullScreenPresenter = null
                overlayPresenter = null
                uiPresenter = null
            }
        }
    }

    @RetainMethodSignature
    override fun adDisplayError(placementName: String, errorMsg: String) {
        launch {
            val logMessage = "adDisplayError with error: $errorMsg"
            DraraTixLog.d(logMessage)
            val placement: PlacementImpl =
                presentationDelegator.getPlacement(placementName) as PlacementImpl
            placement.showListener?.onAdDisplayError(
                placement,
                DraraTixErrors.DISPLAY_ERROR
            )
            // The same message that was logged is also reported to the error controller with the
            // display-error type.
            clientErrorController.captureError(
                ErrorType.HYPRErrorAdDisplay,
                logMessage,
                2
            )
        }
    }

    @RetainMethodSignature
    override fun adFinished(placementName: String) {
        launch {
            val placement: PlacementImpl =
                presentationDelegator.getPlacement(placementName) as PlacementImpl
            placement.showListener?.onAdClosed(placement, true)
            // The listener is detached after it hears true, so later callbacks for this placement
            // find no listener and do nothing.
            placement.showListener = null
        }
    }

    @RetainMethodSignature
    override fun adRewarded(
        placementName: String,
        rewardText: String,
        rewardAmount: Int
    ) {
        launch {
            val placement: PlacementImpl =
                presentationDelegator.getPlacement(placementName) as PlacementImpl
            val showListener = placement.showListener
            // Only rewarded listeners get the reward text and amount; other listener types are
            // skipped without notice.
            if (showListener is DraraTixRewardedShowListener)
                showListener.onAdRewarded(
                    placement,
                    rewardText,
                    rewardAmount
                )
        }
    }

    @RetainMethodSignature
    override fun adStarted(placementName: String) {
        launch {
            val placement: PlacementImpl =
                presentationDelegator.getPlacement(placementName) as PlacementImpl
            placement.showListener?.onAdStarted(placement)
        }
    }

    /**
     * Unlike the other callbacks, parsing runs on the calling thread. Its result is either
     * ImageSuccess wrapping an offer or a ParseError.
     */
    override fun onDisplayAd(viewModelId: String, viewType: String, offerJson: String) {
        val ad = try {
            val adJsonObject = JSONObject(offerJson)
            val type = adJsonObject.getString("type")
            // A missing key yields an empty string. Matching is exact, so "Portrait" or "" both
            // fall to Orientation.ANY.
            val allowedOrientation = adJsonObject.optString("allowed_orientation", "")
            val orientation = when (allowedOrientation) {
                "portrait" -> Orientation.PORTRAIT
                "landscape" -> Orientation.LANDSCAPE
                else -> Orientation.ANY
            }
            // The user agent may be absent, so the base offer carries a nullable value.
            val userAgent: String? = getOptionalString(adJsonObject, "user_agent")
            val baseAd = OfferBase(
                type,
                orientation,
                userAgent
            )

            // The type picks the wrapper around the shared base: web traffic adds header and
            // footer data, mraid wraps it, and any other type uses the base offer unchanged.
            when (type) {
                "web_traffic" -> {
                    val webTrafficHeaderJson = adJsonObject.optJSONObject("web_traffic_header")
                    val webTrafficHeaderInfo = WebTrafficHeaderParser.fromJson(webTrafficHeaderJson)
                    val parsedFooterConfig = FooterParser.fromJson(
                        adJsonObject.optJSONObject("footer")
                    )
                    // The footer's thank-you URL is taken from the web traffic header, and only
                    // when the footer is enabled.
                    if (parsedFooterConfig.enabled) {
                        parsedFooterConfig.thankYouUrl = webTrafficHeaderInfo.url
                    }
                    ImageSuccess(
                        WebTrafficOffer(
                            baseAd,
                            webTrafficHeaderInfo,
                            parsedFooterConfig
                        )
                    )
                }
                "mraid" -> {
                    ImageSuccess(MraidOffer(baseAd))
                }
                else -> {
                    ImageSuccess(baseAd)
                }
            }
        } catch (e: RuntimeException) {
            // Runtime failures from the parsers are logged and reported. The message falls back to
            // toString when the exception has no message.
            DraraTixLog.e("Exception was thrown parsing Ad: ", e)
            clientErrorController.captureError(
                ErrorType.HYPRErrorTypeJSONParsingFailure,
                e.message ?: e.toString(),
                2
            )
            ParseError("Runtime exception thrown while parsing ad", 0, e)
        } catch (e: JSONException) {
            // JSONException covers text that is not a JSON object and a missing "type" key, which
            // getString rejects.
            DraraTixLog.e("Exception was thrown parsing Ad: ", e)
            clientErrorController.captureError(
                ErrorType.HYPRErrorTypeJSONParsingFailure,
                e.message!!,
                2
            )
            ParseError("JSON Exception thrown while parsing ad", 0, e)
        }

        when (ad) {
            is ImageSuccess -> {
                // FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when an activity is
                // started from a context that is not an Activity.
                val intent = Intent(context, DraraTixOfferViewerActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // One ViewModelCoroutine is shared by the session and its AdEventBridge, so both
                // talk to the same view model id in the engine.
                val viewModelCoroutine = ViewModelCoroutine(jsEngine, viewModelId, null)
                // The session is stored in fullScreenPresenter before startActivity, so it is
                // already in place when the viewer activity is launched.
                PresentationTasks.fullScreenPresenter =
                    applicationModule.createAdSession(
                        applicationModule,
                        ad.value,
                        this,
                        viewModelCoroutine,
                        AdEventBridge(viewModelCoroutine)
                    )
                context.startActivity(intent)
            }
            is ParseError -> launch {
                // If parsing fails, the script is told the ad was dismissed without being
                // presented, and no activity is started.
                dismissAd(false)
            }
        }
    }

    @RetainMethodSignature
    override fun showNoAd(uiComponentsString: String) {
        launch {
            val intent = Intent(context, DraraTixNoOffersActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Inside launch, plain this refers to the coroutine's scope, so the controller is
            // passed with this@PresentationController.
            PresentationTasks.uiPresenter = applicationModule.createUiPresenter(
                this@PresentationController,
                parseUiComponents(uiComponentsString)
            )
            context.startActivity(intent)
        }
    }

    @RetainMethodSignature
    override fun showRequiredInfo(requiredInfoString: String, uiComponentsString: String) {
        launch {
            val intent = Intent(context, DraraTixRequiredInformationActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val offers = when (requiredInfoString) {
                // An empty string becomes a ParseError at once, without calling the JSON parser.
                null, "" -> ParseError("No required info to parse.", 0, null)
                else -> run parse@{
                    try {
                        // Each array element is serialized back to text and parsed by OfferParser.
                        // For example, a three-element array gives a list of three offers when
                        // every element parses.
                        val offerArray = JSONArray(requiredInfoString)
                        val offers = mutableListOf<Offer>()
                        for (i in 0 until offerArray.length()) {
                            when (val offerParseResult = OfferParser.parse(
                                offerArray.get(i).toString()
                            )) {
                                is ImageSuccess -> {
                                    offers.add(offerParseResult.value)
                                }
                                is ParseError -> {
                                    // The first entry that fails to parse fails the whole list.
                                    return@parse ParseError(
                                        offerParseResult.message,
                                        offerParseResult.code,
                                        offerParseResult.cause
                                    )
                                }
                            }
                        }
                        ImageSuccess(offers)
                    } catch (exception: JSONException) {
                        // Malformed array text gives a ParseError with its own message and code,
                        // separate from errors raised by entries inside the array.
                        ParseError(
                            "Exception parsing required information.",
                            1, exception
                        )
                    }
                }
            }

            when (offers) {
                is ImageSuccess -> {
                    // The required-info presenter gets the image cache and the parsed UI
                    // components along with the offers, and it is stored before the activity
                    // starts.
                    PresentationTasks.overlayPresenter = applicationModule.createRequiredInfoPresenter(
                        this@PresentationController,
                        applicationModule.imageCacheManager,
                        parseUiComponents(uiComponentsString),
                        offers.value
                    )
                    context.startActivity(intent)
                }
                is ParseError -> {
                    DraraTixLog.e("Cancelling ad because Required Information is Invalid. ${offers.message}")
                    // When the list is invalid, no screen is shown and the script is told that the
                    // required-info step was cancelled.
                    jsEngine.evaluateScript("HYPRPresentationController.requiredInfoPresentationCancelled();")
                }
            }
        }
    }
}
