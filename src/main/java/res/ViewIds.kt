package res

/**
 * Ids of the views the SDK adds in code.
 */
object ViewIds {
    val customCloseId = app.R.id.draratix_custom_close
}
