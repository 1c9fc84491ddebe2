/*
 * Combines one ad's own session objects with the application-wide module. Every ApplicationModule
 * member is forwarded to the wrapped instance, so a session sees the shared services and its own
 * ad objects as a single module.
 */
package app.controller

import app.controller.ApplicationModule
import app.controller.AdSessionModule
import presentation.EventPublisher

internal class AdApplicationModule(
    applicationModule: ApplicationModule,

    override val ad: Ad,

    override val activityResultListener: ActivityResultListener,

    override val internetConnectionDialog: InternetConnectionDialog,

    override val networkConnectionMonitor: NetworkConnectionMonitor,

    videoTrackingDelegate: VideoTrackingDelegate,

    override val eventPublisher: EventPublisher,

    override val fullScreenSharedConnector: AdEventBridge

) : AdSessionModule, ApplicationModule by applicationModule  // Allow to delegate all ApplicationModule calls to applicationModule
