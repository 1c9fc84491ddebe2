/*
 * Collects UShort values into an array that grows as needed. It starts from the given data with
 * position at its end, and build returns a copy cut to position.
 */
package kotlinx.serialization.internal

// ---- Array builders ----
@OptIn(ExperimentalUnsignedTypes::class)
internal class y2(
    bufferWithData: UShortArray
) : PrimitiveArrayBuilder<UShortArray>() {
    private var buffer: UShortArray = bufferWithData
    override var position = bufferWithData.size
        private set

    init {
        // Reserves at least 10 slots, so an empty start array becomes size 10.
        ensureCapacity(10)
    }

    fun append(value: UShort) {
        ensureCapacity()
        buffer[position++] = value
    }

    override fun build(): UShortArray = buffer.copyOf(position)
    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // A full size-10 buffer needing 11 becomes 20, because growth is at least double.
            buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
        }
    }
}
