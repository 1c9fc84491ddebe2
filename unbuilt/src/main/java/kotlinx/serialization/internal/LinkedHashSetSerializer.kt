/*
 * Serializes a Set through a LinkedHashSet builder, so decoded order is kept and duplicates
 * collapse.
 */
package kotlinx.serialization.internal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

internal class LinkedHashSetSerializer<E>(eSerializer: KSerializer<E>) : CollectionSerializer<E, Set<E>, LinkedHashSet<E>>(eSerializer) {
    override val descriptor: SerialDescriptor = y0_2(eSerializer.descriptor)

    override fun builder(): LinkedHashSet<E> = linkedSetOf()
    override fun LinkedHashSet<E>.toResult(): Set<E> = this
    /**
     * A LinkedHashSet passed in is reused as the builder; any other set is copied.
     */
    override fun Set<E>.toBuilder(): LinkedHashSet<E> = (this as? LinkedHashSet<E>) ?: LinkedHashSet(this)

    override fun LinkedHashSet<E>.insert(index: Int, element: E) {
        // The index is ignored because the set order comes from insertion.
        add(element)
    }

    override fun LinkedHashSet<E>.builderSize(): Int = size
    /**
     * No capacity is reserved ahead.
     */
    override fun LinkedHashSet<E>.checkCapacity(size: Int) {}
}
