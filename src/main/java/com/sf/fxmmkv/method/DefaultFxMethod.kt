/*
 * Turns a reflected interface method into a get or put handler and forwards calls to it. A Get
 * annotation wins, then a Put annotation, then the method name's prefix. The chosen handler checks
 * the return type itself and throws NoSuchMethodException when it does not fit. The handler then
 * keeps its own key, return type and arguments.
 */
package com.sf.fxmmkv.method

import android.text.TextUtils
import com.sf.fxmmkv.Get
import com.sf.fxmmkv.Put
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.security.spec.InvalidParameterSpecException

/**
 * default handle
 */
open class DefaultFxMethod : FXMMKVMethod {

    private var returnType: Type? = null
    private var methodType: FxMethodType? = null

    @Throws(NoSuchMethodException::class)
    override fun resolve(method: Method): FXMMKVMethod {
        if (TextUtils.isEmpty(method.name)) {
            throw NoSuchMethodException("Make sure the method is correct, method name is empty")
        }
        returnType = method.genericReturnType
        val getWithKey = method.getAnnotation(Get::class.java)
        val putWithKey = method.getAnnotation(Put::class.java)
        methodType = if (getWithKey != null) {
            FxMethodGetWithAnnotation().withKey(getWithKey.key)
        } else if (putWithKey != null) {
            FxMethodPutWithAnnotation().withKey(putWithKey.key)
        } else {
            FxMethodType.fromMethodName(method.name) ?: throw NoSuchMethodException(
                "Make sure the method is correct, method type not found , support method start with ${FxMethodType.joinGetPrefixes()}${FxMethodType.joinPutPrefixes()}"
            )
        }
        methodType?.validateReturnType(method.genericReturnType)
        return this
    }

    override fun setReturnType(returnType: Type?) {
        this.returnType = returnType
    }

    override fun setMethodType(methodType: FxMethodType?) {
        this.methodType = methodType
    }

    override fun getReturnType(): Type? {
        return returnType
    }

    override fun getMethodType(): FxMethodType? {
        return methodType
    }

    @Throws(InvalidParameterSpecException::class)
    override fun invoke(args: Array<Any?>?): Any? {
        // resolve or setMethodType must run first, because a null methodType makes this cast
        // throw. Handlers built by resolve extend this class, so the cast holds for them.
        return (methodType as FXMMKVMethod).invoke(args)
    }
}
