/*
 * Collects doubles into an array that grows as needed. It starts from the given data with position
 * at its end and returns a copy trimmed to position.
 */
package kotlinx.serialization.internal

internal class DoubleArrayBuilder(
    bufferWithData: DoubleArray
) : PrimitiveArrayBuilder<DoubleArray>() {
    private var buffer: DoubleArray = bufferWithData
    override var position = bufferWithData.size
        private set

    init {
        ensureCapacity(10)
    }

    fun append(value: Double) {
        ensureCapacity()
        buffer[position++] = value
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // Grows to at least double the size: a size-10 buffer that needs 11 becomes 20.
            buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
        }
    }

    override fun build(): DoubleArray = buffer.copyOf(position)
}
