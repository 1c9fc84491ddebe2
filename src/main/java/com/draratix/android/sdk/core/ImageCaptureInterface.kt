/*
 * Gives the controller's image capture callback a name in the public SDK package.
 */
package com.draratix.android.sdk.core

typealias ImageCaptureInterface = app.controller.ImageCaptureCallback
