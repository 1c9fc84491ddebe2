/*
 * Maps the names that package app uses onto concrete SDK classes and adds three factories.
 * PlacementController and PlacementControllerImpl name one class, as do ConsentController and
 * ConsentControllerImpl. createBiddingController returns a ConfigStore reading from the given
 * engine.
 */
package app

import app.js.JsBridge

// The names under which the package app's callers know the SDK's shared controllers.
typealias JsEngine = JsBridge
internal typealias PlacementController = app.placement.PlacementControllerImpl
internal typealias PlacementControllerImpl = app.placement.PlacementControllerImpl
internal typealias ConsentController = app.consent.ConsentController
internal typealias ConsentControllerImpl = app.consent.ConsentController
typealias ConnectionInfo = app.utility.ConnectionInfoImpl
internal typealias BiddingController = app.bidding.BiddingController
internal typealias OmSdkSession = app.om.OmSdkSession
typealias ImageCacheManager = utility.ImageCacheManager

fun createJsEngine() = JsBridge()

fun createConnectionInfo(context: android.content.Context) = app.utility.ConnectionInfoImpl(context)

internal fun createBiddingController(jsEngine: JsEngine): BiddingController = app.bidding.ConfigStore(jsEngine)
