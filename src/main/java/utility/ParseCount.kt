package utility

/**
 * A count written as text ("3"); text that is no number counts as 1.
 */
fun String.parseCount(): Int = trim().toIntOrNull() ?: 1
