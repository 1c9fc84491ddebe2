package ui

/**
 * Texts of a screen that the core script configures.
 */
internal class UiComponents(val title: String, val message: String, val buttonText: String)
