package serializers

import kotlinx.serialization.KSerializer

import kotlinx.serialization.internal.BooleanArraySerializer
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.ByteArraySerializer
import kotlinx.serialization.internal.ByteSerializer
import kotlinx.serialization.internal.CharArraySerializer
import kotlinx.serialization.internal.CharSerializer
import kotlinx.serialization.internal.DoubleArraySerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.DurationSerializer
import kotlinx.serialization.internal.FloatArraySerializer
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.IntArraySerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongArraySerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.MapEntrySerializer
import kotlinx.serialization.internal.NothingSerializer
import kotlinx.serialization.internal.NullableSerializer
import kotlinx.serialization.internal.PairSerializer
import kotlinx.serialization.internal.ShortArraySerializer
import kotlinx.serialization.internal.ShortSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.internal.UByteArraySerializer
import kotlinx.serialization.internal.UByteSerializer
import kotlinx.serialization.internal.UIntArraySerializer
import kotlinx.serialization.internal.UIntSerializer
import kotlinx.serialization.internal.ULongArraySerializer
import kotlinx.serialization.internal.ULongSerializer
import kotlinx.serialization.internal.UShortArraySerializer
import kotlinx.serialization.internal.UShortSerializer
import kotlinx.serialization.internal.UnitSerializer
import kotlinx.serialization.internal.d2_2
import kotlinx.serialization.internal.f_2
import kotlinx.serialization.internal.x0_2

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
    return (if (descriptor.isNullable) this else NullableSerializer(this as KSerializer<Any>)) as KSerializer<T?>
}

//region Primitive serializers

/**
 * Returns a [KSerializer] for [Unit].
 */
public val Unit.unitSerializer: KSerializer<Unit> get() = UnitSerializer

/**
 * Returns a [KSerializer] for [Boolean].
 */
public val Boolean.Companion.booleanSerializer: KSerializer<Boolean> get() = BooleanSerializer

/**
 * Returns a [KSerializer] for [Byte].
 */
public val Byte.Companion.byteSerializer: KSerializer<Byte> get() = ByteSerializer

/**
 * Returns a [KSerializer] for [Char].
 */
public val Char.Companion.charSerializer: KSerializer<Char> get() = CharSerializer

/**
 * Returns a [KSerializer] for [Short].
 */
public val Short.Companion.shortSerializer: KSerializer<Short> get() = ShortSerializer

/**
 * Returns a [KSerializer] for [Int].
 */
public val Int.Companion.intSerializer: KSerializer<Int> get() = IntSerializer

/**
 * Returns a [KSerializer] for [Long].
 */
public val Long.Companion.longSerializer: KSerializer<Long> get() = LongSerializer

/**
 * Returns a [KSerializer] for [Float].
 */
public val Float.Companion.floatSerializer: KSerializer<Float> get() = FloatSerializer

/**
 * Returns a [KSerializer] for [Duration].
 */
public  val Duration.Companion.durationSerializer: KSerializer<Duration> get() = DurationSerializer

/**
 * Returns a [KSerializer] for [Double].
 */
public val Double.Companion.doubleSerializer: KSerializer<Double> get() = DoubleSerializer

/**
 * Returns a [KSerializer] for [String].
 */
public val String.Companion.stringSerializer: KSerializer<String> get() = StringSerializer

/**
 * Returns a [KSerializer] for [UByte].
 */
public val UByte.Companion.unsignedByteWrapperSerializer: KSerializer<UByte> get() = UByteSerializer

/**
 * Returns a [KSerializer] for [UInt].
 */
public val UInt.Companion.unsignedIntWrapperSerializer: KSerializer<UInt> get() = UIntSerializer

/**
 * Returns a [KSerializer] for [ULong].
 */
public val ULong.Companion.unsignedLongWrapperSerializer: KSerializer<ULong> get() = ULongSerializer

/**
 * Returns a [KSerializer] for [UShort].
 */
public val UShort.Companion.unsignedShortWrapperSerializer: KSerializer<UShort> get() = UShortSerializer

//endregion

//region Array serializers

/**
 * Returns a [KSerializer] for [Array] with elements that correspond to the given [elementSerializer].
 */
public fun <T: Any, E: T?> arraySerializer(kClass: KClass<T>, elementSerializer: KSerializer<E>): KSerializer<Array<E>> = d2_2(kClass, elementSerializer)

/**
 * Returns a [KSerializer] for [BooleanArray].
 */
public fun booleanArraySerializer(): KSerializer<BooleanArray> = BooleanArraySerializer

/**
 * Returns a [KSerializer] for [ByteArray].
 */
public fun byteArraySerializer(): KSerializer<ByteArray> = ByteArraySerializer

/**
 * Returns a [KSerializer] for [CharArray].
 */
public fun charArraySerializer(): KSerializer<CharArray> = CharArraySerializer

/**
 * Returns a [KSerializer] for [DoubleArray].
 */
public fun doubleArraySerializer(): KSerializer<DoubleArray> = DoubleArraySerializer

/**
 * Returns a [KSerializer] for [FloatArray].
 */
public fun floatArraySerializer(): KSerializer<FloatArray> = FloatArraySerializer

/**
 * Returns a [KSerializer] for [IntArray].
 */
public fun intArraySerializer(): KSerializer<IntArray> = IntArraySerializer

/**
 * Returns a [KSerializer] for [LongArray].
 */
public fun longArraySerializer(): KSerializer<LongArray> = LongArraySerializer

/**
 * Returns a [KSerializer] for [ShortArray].
 */
public fun shortArraySerializer(): KSerializer<ShortArray> = ShortArraySerializer

//endregion

//region Bultin serializers

public fun <T: Any> listSerializer(elementSerializer: KSerializer<T>): KSerializer<List<T>> = f_2(elementSerializer)

/**
 * K and V are bounded by Any, so a serializer returned by nullable() cannot be passed for keys or
 * values. Maps with null keys or values cannot be typed through this function.
 */
public fun <K: Any, V: Any> mapSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Map<K, V>> = x0_2(keySerializer, valueSerializer)

/**
 * This covers a single Map.Entry, with the same non-null bounds on K and V as mapSerializer.
 */
public fun <K: Any, V: Any> mapEntrySerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Map.Entry<K, V>> = MapEntrySerializer(keySerializer, valueSerializer)

/**
 * Nothing has no instances, so this serializer is never handed a value to encode and cannot return
 * one from decoding.
 */
public fun nothingSerializer(): KSerializer<Nothing> = NothingSerializer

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
public fun unsignedIntSerializer(): KSerializer<UIntArray> = UIntArraySerializer

/**
 * Returns a [KSerializer] for [ULongArray].
 */
public fun unsignedLongSerializer(): KSerializer<ULongArray> = ULongArraySerializer

/**
 * Returns a [KSerializer] for [UShortArray].
 */
public fun unsignedShortSerializer(): KSerializer<UShortArray> = UShortArraySerializer

/**
 * Returns a [KSerializer] for [UByteArray].
 */
public fun unsignedByteSerializer(): KSerializer<UByteArray> = UByteArraySerializer

//endregion
