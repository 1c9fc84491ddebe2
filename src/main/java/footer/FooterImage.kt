package footer

import java.io.Serializable

/**
 * Holds a footer image parsed from JSON.
 */
internal class FooterImage(
    val portraitUrl: String,
    val height: Int,
    val width: Int,
    val link: String
) : Serializable
