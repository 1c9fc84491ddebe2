package app.caldetor

import app.controller.AdSessionModule

/**
 * What the ad's screen is built from: the ad and its session's controllers.
 */
internal class AdSessionPresenter(val session: AdSessionModule)
