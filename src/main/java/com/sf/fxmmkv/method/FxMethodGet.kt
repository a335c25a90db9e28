/*
 * Handles a read. validateReturnType rejects a void return and picks a reader for the declared
 * return type. On each call the first argument becomes the key, and that reader turns the stored
 * value into the result.
 */
package com.sf.fxmmkv.method

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sf.fxmmkv.FXMMKVManager
import com.sf.fxmmkv.method.getBody.FxMethodBodyGet
import java.io.IOException
import java.lang.reflect.Type
import java.security.spec.InvalidParameterSpecException

open class FxMethodGet : DefaultFxMethod(), FxMethodType {

    open lateinit var key: Any
    lateinit var fxMethodBodyGet: FxMethodBodyGet

    @Throws(NoSuchMethodException::class)
    override fun validateReturnType(returnType: Type) {
        setReturnType(returnType)
        if (VOID_TYPE_NAME == returnType.toString()) {
            throw NoSuchMethodException("get method return type must not void")
        }
        // The reader is chosen once per handler from the return type, so invoke may only follow a
        // successful validateReturnType.
        fxMethodBodyGet = FxMethodBodyGet.forType(returnType)
    }

    @Throws(InvalidParameterSpecException::class)
    override fun validateArgs(args: Array<Any?>?) {
        if (args.isNullOrEmpty()) {
            throw InvalidParameterSpecException("fxMMKV service get func must has at least one parameter")
        }
        // A null first argument fails here with a NullPointerException rather than the spec
        // exception.
        key = args[0]!!
    }

    /**
     * load return value
     */
    open fun loadValue(): Any? {
        // get target value
        val json = FXMMKVManager.getInstance().getString(key.toString())
        // convert to return type value
        return if (TextUtils.isEmpty(json)) {
            // A stored string that is missing or empty reads as null.
            null
        } else {
            val gson = Gson()
            // With no return type recorded the result is null. Otherwise Gson decodes to exactly
            // that generic type, for example List<String> from ["a"], and an IOException gives
            // null.
            getReturnType()?.let {
                gson.getAdapter(TypeToken.get(it)).run {
                    try {
                        this.fromJson(json)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        null
                    }
                }
            }
        }
    }

    @Throws(InvalidParameterSpecException::class)
    override fun invoke(args: Array<Any?>?): Any? {
        validateArgs(args)
        return fxMethodBodyGet.read(key.toString())
    }
}
