/*
 * Read handler whose key comes from the annotation, ignoring call arguments.
 */
package com.sf.fxmmkv.method

class FxMethodGetWithAnnotation: FxMethodGet(), FxHasAnnotationMethod {

    override fun withKey(inKey: String): FxMethodType {
        key = inKey
        return this
    }

    override fun validateArgs(args: Array<Any?>?) {}
}
