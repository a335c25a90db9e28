/*
 * Runtime-visible annotation for functions only, carrying an optional key.
 */
package com.sf.fxmmkv

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class Put(val key: String = "") {
}
