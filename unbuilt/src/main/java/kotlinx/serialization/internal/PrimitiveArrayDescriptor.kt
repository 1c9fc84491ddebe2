/*
 * Describes an array of a primitive type.
 */
package kotlinx.serialization.internal

import kotlinx.serialization.descriptors.SerialDescriptor

public class PrimitiveArrayDescriptor(primitive: SerialDescriptor) : a1_2(primitive) {
    /**
     * The name is the element name plus "Array", e.g. "kotlin.Double" gives "kotlin.DoubleArray".
     */
    override val serialName: String = primitive.serialName + "Array"
}
