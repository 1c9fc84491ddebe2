/*
 * Initialization outcome that carries the placements JSON string.
 */
package app.rollback

internal class PlacementsReceived(val placementJSON: String) : InitializationEvent()
