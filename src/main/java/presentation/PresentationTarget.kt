package presentation

/**
 * What a presenter shows through; release closes it and drops it.
 */
interface PresentationTarget {
    fun release()
}
