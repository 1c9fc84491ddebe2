package footer

/**
 * The web-traffic footer; DEFAULT, for an offer without one, is disabled. With ignoreText the
 * footer's text is not shown.
 */
internal class FooterConfig(
    val text: String,
    val backgroundColor: String,
    val minHeight: Int,
    val icon1: FooterImage?,
    val icon2: FooterImage?,
    val enabled: Boolean = true,
    var thankYouUrl: String? = null,
    val ignoreText: Boolean = false
) {
    companion object {
        val DEFAULT = FooterConfig("", "", 51, null, null, enabled = false)
    }
}
