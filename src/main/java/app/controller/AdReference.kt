package app.controller

/**
 * An ad that holds resources until its controller is torn down.
 */
internal fun interface AdReference {
    fun cleanup()
}
