package com.draratix.android.sdk.annotation

/**
 * Marks a member that the core script calls by name: its name and parameters must not change.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
annotation class RetainMethodSignature
