/*
 * Handlers whose key is fixed once by an annotation through withKey.
 */
package com.sf.fxmmkv.method

interface FxHasAnnotationMethod: FXMMKVMethod {

    /**
     * with annotation
     */
    fun withKey(key: String): FxMethodType
}
