/*
 * Checks the built-in serializer functions in two ways: by the serialName of each descriptor, and
 * by round-tripping values through a list-based encoder and decoder pair. ListEncoder flattens
 * every primitive and marker into one list in write order. ListDecoder reads the same list back
 * from the front, and nested structures share that queue. roundTrip returns both the flat list and
 * the decoded value, so a test can check the wire order and the result together.
 */
package serializers

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** Writes values into a flat list (null as "NULL"), after the kotlinx.serialization guide. */
private class ListEncoder : AbstractEncoder() {
    /**
     * Holds every encoded value in write order; roundTrip reads it back through the decoder.
     */
    val list = mutableListOf<Any>()
    override val serializersModule: SerializersModule = EmptySerializersModule()
    override fun encodeValue(value: Any) { list.add(value) }
    /**
     * A null becomes a single "NULL" entry, so null through a nullable Int encodes as ["NULL"].
     */
    override fun encodeNull() = encodeValue("NULL")
    /**
     * A non-null value behind a nullable serializer is preceded by "!!", so 7 encodes as ["!!",
     * 7].
     */
    override fun encodeNotNullMark() = encodeValue("!!")
    /**
     * Collections write their size first and reuse this encoder, adding no end marker; a two-entry
     * map therefore starts with 2.
     */
    override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder {
        encodeInt(collectionSize)
        return this
    }
}

/**
 * elementsCount is the number of indices decodeElementIndex hands out before DECODE_DONE. For
 * collections it is replaced by the size read from the list.
 */
private class ListDecoder(val list: ArrayDeque<Any>, var elementsCount: Int = 0) : AbstractDecoder() {
    private var index = 0
    override val serializersModule: SerializersModule = EmptySerializersModule()
    /**
     * Every primitive decode takes the front entry, so the decoder must read in exactly the
     * encoder's order.
     */
    override fun decodeValue(): Any = list.removeFirst()
    /**
     * Yields 0, 1, … up to elementsCount−1, then DECODE_DONE.
     */
    override fun decodeElementIndex(descriptor: SerialDescriptor): Int =
        if (index == elementsCount) CompositeDecoder.DECODE_DONE else index++
    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder = ListDecoder(list, descriptor.elementsCount)
    /**
     * Sequential decoding makes the serializers read elements in order by count instead of asking
     * decodeElementIndex for each one.
     */
    override fun decodeSequentially() = true
    /**
     * Consumes the size the encoder wrote in beginCollection; for intArrayOf(1, 2, 3) this reads
     * 3.
     */
    override fun decodeCollectionSize(descriptor: SerialDescriptor) = decodeInt().also { elementsCount = it }
    /**
     * Consumes one marker: "!!" yields true so the value follows, while "NULL" yields false and
     * nothing more is read.
     */
    override fun decodeNotNullMark() = decodeValue() != "NULL"
}

private fun <T> roundTrip(serializer: KSerializer<T>, value: T): Pair<List<Any>, T> {
    val encoder = ListEncoder()
    serializer.serialize(encoder, value)
    // The deque is a copy, so decoding leaves encoder.list intact for the returned pair.
    val decoded = ListDecoder(ArrayDeque(encoder.list)).decodeSerializableValue(serializer as DeserializationStrategy<T>)
    return encoder.list to decoded
}

class BuiltinSerializersTest {

    @Test
    fun eachFunctionReturnsTheSerializerForItsType() {
        // Each factory is paired with the serialName its descriptor must report. The UInt wrapper
        // maps to kotlin.UInt, while unsignedIntSerializer() maps to kotlin.UIntArray.
        val expected = mapOf(
            Unit.unitSerializer to "kotlin.Unit",
            Boolean.booleanSerializer to "kotlin.Boolean",
            Byte.byteSerializer to "kotlin.Byte",
            Char.charSerializer to "kotlin.Char",
            Short.shortSerializer to "kotlin.Short",
            Int.intSerializer to "kotlin.Int",
            Long.longSerializer to "kotlin.Long",
            Float.floatSerializer to "kotlin.Float",
            Duration.durationSerializer to "kotlin.time.Duration",
            Double.doubleSerializer to "kotlin.Double",
            String.stringSerializer to "kotlin.String",
            UByte.unsignedByteWrapperSerializer to "kotlin.UByte",
            UInt.unsignedIntWrapperSerializer to "kotlin.UInt",
            ULong.unsignedLongWrapperSerializer to "kotlin.ULong",
            UShort.unsignedShortWrapperSerializer to "kotlin.UShort",
            arraySerializer(String::class, String.stringSerializer) to "kotlin.Array",
            booleanArraySerializer() to "kotlin.BooleanArray",
            byteArraySerializer() to "kotlin.ByteArray",
            charArraySerializer() to "kotlin.CharArray",
            doubleArraySerializer() to "kotlin.DoubleArray",
            floatArraySerializer() to "kotlin.FloatArray",
            intArraySerializer() to "kotlin.IntArray",
            longArraySerializer() to "kotlin.LongArray",
            shortArraySerializer() to "kotlin.ShortArray",
            listSerializer(Int.intSerializer) to "kotlin.collections.ArrayList",
            mapSerializer(String.stringSerializer, Int.intSerializer) to "kotlin.collections.LinkedHashMap",
            mapEntrySerializer(String.stringSerializer, Int.intSerializer) to "kotlin.collections.Map.Entry",
            nothingSerializer() to "kotlin.Nothing",
            pairSerializer(String.stringSerializer, Int.intSerializer) to "kotlin.Pair",
            tripleSerializer(String.stringSerializer, Int.intSerializer, Long.longSerializer) to "kotlin.Triple",
            unsignedIntSerializer() to "kotlin.UIntArray",
            unsignedLongSerializer() to "kotlin.ULongArray",
            unsignedShortSerializer() to "kotlin.UShortArray",
            unsignedByteSerializer() to "kotlin.UByteArray"
        )
        expected.forEach { (serializer, name) -> assertEquals(name, serializer.descriptor.serialName) }
    }

    @Test
    fun nullableWrapsOnceAndEncodesNull() {
        val nullable = Int.intSerializer.nullable()
        assertFalse(Int.intSerializer.descriptor.isNullable)
        assertTrue(nullable.descriptor.isNullable)
        // Calling nullable() on an already nullable serializer returns the same instance instead
        // of wrapping it again.
        assertSame(nullable, nullable.nullable())
        assertEquals(listOf<Any>("NULL"), roundTrip(nullable, null).first)
        assertNull(roundTrip(nullable, null).second)
        assertEquals(7, roundTrip(nullable, 7).second)
    }

    @Test
    fun collectionsAndTuplesRoundTripInOrder() {
        val array = roundTrip(arraySerializer(String::class, String.stringSerializer), arrayOf("a", "b")).second
        assertArrayEquals(arrayOf("a", "b"), array)
        // The component type shows the String KClass argument produced a String array rather than
        // an Object array.
        assertEquals(String::class.java, array.javaClass.componentType)
        assertEquals(listOf(1, 2), roundTrip(listSerializer(Int.intSerializer), listOf(1, 2)).second)
        val map = mapOf("x" to 1, "y" to 2)
        // The entry count comes first, then keys and values alternate in insertion order: 2, "x",
        // 1, "y", 2.
        assertEquals(listOf<Any>(2, "x", 1, "y", 2), roundTrip(mapSerializer(String.stringSerializer, Int.intSerializer), map).first)
        assertEquals(map, roundTrip(mapSerializer(String.stringSerializer, Int.intSerializer), map).second)
        // A Pair is a structure, not a collection, so it carries no size prefix, only its two
        // values.
        assertEquals(listOf<Any>("k", 3), roundTrip(pairSerializer(String.stringSerializer, Int.intSerializer), "k" to 3).first)
        val triple = Triple("a", 1, 2L)
        assertEquals(listOf<Any>("a", 1, 2L), roundTrip(tripleSerializer(String.stringSerializer, Int.intSerializer, Long.longSerializer), triple).first)
        assertEquals(triple, roundTrip(tripleSerializer(String.stringSerializer, Int.intSerializer, Long.longSerializer), triple).second)
        // The size 3 precedes the three elements.
        assertEquals(listOf<Any>(3, 1, 2, 3), roundTrip(intArraySerializer(), intArrayOf(1, 2, 3)).first)
        // Duration is written as one ISO-8601 string, so 5 seconds becomes "PT5S".
        assertEquals(listOf<Any>("PT5S"), roundTrip(Duration.durationSerializer, 5.seconds).first)
    }
}
