package app.tasks

import app.caldetor.AdSessionPresenter

/**
 * What the next ad screen to open is built from; a screen takes its presenter when it starts.
 */
internal object PresentationTasks {
    var fullScreenPresenter: AdSessionPresenter? = null
    var overlayPresenter: ScreenDependencies? = null
    var uiPresenter: ActivityDependencies? = null
}
