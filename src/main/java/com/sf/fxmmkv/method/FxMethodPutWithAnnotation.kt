/*
 * Write handler whose key is fixed by the annotation. The first call argument is the value, any
 * further arguments are ignored, and the inherited check still requires a void return.
 */
package com.sf.fxmmkv.method

import java.security.spec.InvalidParameterSpecException

class FxMethodPutWithAnnotation : FxMethodPut(), FxHasAnnotationMethod {

    override fun withKey(inKey: String): FxMethodType {
        key = inKey
        return this
    }

    @Throws(InvalidParameterSpecException::class)
    override fun validateArgs(args: Array<Any?>?) {
        if (args.isNullOrEmpty()) {
            throw InvalidParameterSpecException("fxMMKV service put with annotation func must has at least one parameter")
        }
        value = args[0]
    }


}
