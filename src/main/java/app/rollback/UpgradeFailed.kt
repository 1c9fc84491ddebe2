/*
 * Upgrade outcome for a failure; the error text, default or given, is not stored.
 */
package app.rollback

internal class UpgradeFailed(
    error: String = "Error upgrading javascript with unsuccessful network response."
) : UpgradeEvent()
