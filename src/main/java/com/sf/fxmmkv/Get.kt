/*
 * Runtime-visible annotation for functions and property getters, carrying an optional key.
 */
package com.sf.fxmmkv

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class Get(val key: String = "")
