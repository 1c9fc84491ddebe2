package kotlinx.serialization.internal

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.KSerializer
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * A thread-safe cache of serializers per class and type arguments.
 * A failed computation is cached as a failure result.
 */
private class y_2<T>(
    private val compute: (KClass<Any>, List<KType>) -> KSerializer<T>
) : r1_2<T> {
    /**
     * One holder per Java class; each holder keys its serializers by the type-argument list.
     */
    private val cache = ConcurrentHashMap<Class<*>, q1_2<T>>()

    override operator fun get(key: KClass<Any>, types: List<KType>): Result<KSerializer<T>> {
        val holder = cache.getOrPut(key.java) { q1_2() }
        // Type arguments are wrapped before being used as the inner map key.
        val typeKeyWrappers = types.map { u0_2(it) }
        return holder.serializers.getOrPut(typeKeyWrappers) {
            // A throwing compute is stored as a failure instead of propagating, so callers always
            // get a Result.
            try {
                Result.success(compute(key, types))
            } catch (t: Throwable) {
                Result.failure(t)
            }
        }
    }
}
