package serializers

import kotlinx.serialization.KSerializer

import kotlinx.serialization.builtins.*

import kotlin.reflect.KClass
import kotlin.time.Duration

/**
 * Allows `null` values for the receiver [KSerializer], wrapping it if it is not nullable already.
 */
public fun <T> KSerializer<T>.nullable(): KSerializer<T?> {
    // The cast to KSerializer<Any> is unchecked and erased at runtime. Wrapping happens only when
    // the descriptor is not already nullable, so calling this twice never nests two nullable
    // wrappers.
    @Suppress("UNCHECKED_CAST")
    return (if (descriptor.isNullable) this else (this as KSerializer<Any>).nullable) as KSerializer<T?>
}

//region Primitive serializers

/**
 * Returns a [KSerializer] for [Unit].
 */
public val Unit.unitSerializer: KSerializer<Unit> get() = Unit.serializer()

/**
 * Returns a [KSerializer] for [Boolean].
 */
public val Boolean.Companion.booleanSerializer: KSerializer<Boolean> get() = Boolean.serializer()

/**
 * Returns a [KSerializer] for [Byte].
 */
public val Byte.Companion.byteSerializer: KSerializer<Byte> get() = Byte.serializer()

/**
 * Returns a [KSerializer] for [Char].
 */
public val Char.Companion.charSerializer: KSerializer<Char> get() = Char.serializer()

/**
 * Returns a [KSerializer] for [Short].
 */
public val Short.Companion.shortSerializer: KSerializer<Short> get() = Short.serializer()

/**
 * Returns a [KSerializer] for [Int].
 */
public val Int.Companion.intSerializer: KSerializer<Int> get() = Int.serializer()

/**
 * Returns a [KSerializer] for [Long].
 */
public val Long.Companion.longSerializer: KSerializer<Long> get() = Long.serializer()

/**
 * Returns a [KSerializer] for [Float].
 */
public val Float.Companion.floatSerializer: KSerializer<Float> get() = Float.serializer()

/**
 * Returns a [KSerializer] for [Duration].
 */
public  val Duration.Companion.durationSerializer: KSerializer<Duration> get() = Duration.serializer()

/**
 * Returns a [KSerializer] for [Double].
 */
public val Double.Companion.doubleSerializer: KSerializer<Double> get() = Double.serializer()

/**
 * Returns a [KSerializer] for [String].
 */
public val String.Companion.stringSerializer: KSerializer<String> get() = String.serializer()

/**
 * Returns a [KSerializer] for [UByte].
 */
public val UByte.Companion.unsignedByteWrapperSerializer: KSerializer<UByte> get() = UByte.serializer()

/**
 * Returns a [KSerializer] for [UInt].
 */
public val UInt.Companion.unsignedIntWrapperSerializer: KSerializer<UInt> get() = UInt.serializer()

/**
 * Returns a [KSerializer] for [ULong].
 */
public val ULong.Companion.unsignedLongWrapperSerializer: KSerializer<ULong> get() = ULong.serializer()

/**
 * Returns a [KSerializer] for [UShort].
 */
public val UShort.Companion.unsignedShortWrapperSerializer: KSerializer<UShort> get() = UShort.serializer()

//endregion

//region Array serializers

/**
 * Returns a [KSerializer] for [Array] with elements that correspond to the given [elementSerializer].
 */
public fun <T: Any, E: T?> arraySerializer(kClass: KClass<T>, elementSerializer: KSerializer<E>): KSerializer<Array<E>> = ArraySerializer(kClass, elementSerializer)

/**
 * Returns a [KSerializer] for [BooleanArray].
 */
public fun booleanArraySerializer(): KSerializer<BooleanArray> = BooleanArraySerializer()

/**
 * Returns a [KSerializer] for [ByteArray].
 */
public fun byteArraySerializer(): KSerializer<ByteArray> = ByteArraySerializer()

/**
 * Returns a [KSerializer] for [CharArray].
 */
public fun charArraySerializer(): KSerializer<CharArray> = CharArraySerializer()

/**
 * Returns a [KSerializer] for [DoubleArray].
 */
public fun doubleArraySerializer(): KSerializer<DoubleArray> = DoubleArraySerializer()

/**
 * Returns a [KSerializer] for [FloatArray].
 */
public fun floatArraySerializer(): KSerializer<FloatArray> = FloatArraySerializer()

/**
 * Returns a [KSerializer] for [IntArray].
 */
public fun intArraySerializer(): KSerializer<IntArray> = IntArraySerializer()

/**
 * Returns a [KSerializer] for [LongArray].
 */
public fun longArraySerializer(): KSerializer<LongArray> = LongArraySerializer()

/**
 * Returns a [KSerializer] for [ShortArray].
 */
public fun shortArraySerializer(): KSerializer<ShortArray> = ShortArraySerializer()

//endregion

//region Bultin serializers

public fun <T: Any> listSerializer(elementSerializer: KSerializer<T>): KSerializer<List<T>> = ListSerializer(elementSerializer)

/**
 * K and V are bounded by Any, so a serializer returned by nullable() cannot be passed for keys or
 * values. Maps with null keys or values cannot be typed through this function.
 */
public fun <K: Any, V: Any> mapSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Map<K, V>> = MapSerializer(keySerializer, valueSerializer)

/**
 * This covers a single Map.Entry, with the same non-null bounds on K and V as mapSerializer.
 */
public fun <K: Any, V: Any> mapEntrySerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Map.Entry<K, V>> = MapEntrySerializer(keySerializer, valueSerializer)

/**
 * Nothing has no instances, so this serializer is never handed a value to encode and cannot return
 * one from decoding.
 */
public fun nothingSerializer(): KSerializer<Nothing> = NothingSerializer()

/**
 * The two parameters are named key and value, but they serialize Pair.first and Pair.second in
 * that order. Both component types must be non-null.
 */
public fun <K : Any, V : Any> pairSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Pair<K, V>> = PairSerializer(keySerializer, valueSerializer)

/**
 * The serializers are applied in component order: aSerializer for first, bSerializer for second,
 * cSerializer for third. Swapping arguments changes the wire layout without any type error when A,
 * B and C are the same type.
 */
public fun <A: Any, B: Any, C: Any> tripleSerializer(
    aSerializer: KSerializer<A>,
    bSerializer: KSerializer<B>,
    cSerializer: KSerializer<C>
): KSerializer<Triple<A, B, C>> = TripleSerializer(aSerializer, bSerializer, cSerializer)

//endregion

//region Unsigned array serializers

/**
 * Returns a [KSerializer] for [UIntArray].
 */
public fun unsignedIntSerializer(): KSerializer<UIntArray> = UIntArraySerializer()

/**
 * Returns a [KSerializer] for [ULongArray].
 */
public fun unsignedLongSerializer(): KSerializer<ULongArray> = ULongArraySerializer()

/**
 * Returns a [KSerializer] for [UShortArray].
 */
public fun unsignedShortSerializer(): KSerializer<UShortArray> = UShortArraySerializer()

/**
 * Returns a [KSerializer] for [UByteArray].
 */
public fun unsignedByteSerializer(): KSerializer<UByteArray> = UByteArraySerializer()

//endregion
