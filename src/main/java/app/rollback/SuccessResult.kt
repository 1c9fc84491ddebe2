/*
 * Switch outcome carrying the newly initialized controller that replaced the old one.
 */
package app.rollback

import app.controller.InitializationController

internal class SuccessResult(val controller: InitializationController) : SwitchResult()
