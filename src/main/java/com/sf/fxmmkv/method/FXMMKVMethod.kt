package com.sf.fxmmkv.method

import java.lang.reflect.Method
import java.lang.reflect.Type
import java.security.spec.InvalidParameterSpecException

/**
 * Handler for one method of a storage interface: resolve once, then invoke per call.
 */
interface FXMMKVMethod {

    /**
     * resolve method
     */
    @Throws(NoSuchMethodException::class)
    fun resolve(method: Method): FXMMKVMethod

    /**
     * set method return type
     */
    fun setReturnType(returnType: Type?)

    /**
     * set method type
     */
    fun setMethodType(methodType: FxMethodType?)

    /**
     * get method return type
     */
    fun getReturnType(): Type?

    /**
     * get method type
     */
    fun getMethodType(): FxMethodType?

    /**
     * method invoke
     */
    @Throws(InvalidParameterSpecException::class)
    fun invoke(args: Array<Any?>?): Any?
}
