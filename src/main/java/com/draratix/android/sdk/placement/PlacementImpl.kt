/*
 * Makes app.placement.PlacementImpl available under this package as PlacementImpl.
 */
package com.draratix.android.sdk.placement

typealias PlacementImpl = app.placement.PlacementImpl
