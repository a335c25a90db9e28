/*
 * Handles a write, and validateReturnType demands a void return. Each call takes the key from the
 * first argument and the value from the second. The value is stored in FXMMKVManager in a form
 * chosen by its runtime type: strings, numbers, booleans and byte arrays through put, string sets
 * through putStringSet, and other sets and objects as Gson JSON text.
 */
package com.sf.fxmmkv.method

import com.google.gson.Gson
import com.sf.fxmmkv.FXMMKVManager
import java.lang.reflect.Type
import java.security.spec.InvalidParameterSpecException

open class FxMethodPut : DefaultFxMethod(), FxMethodType {
    lateinit var key: Any
    /**
     * This stays null when the caller passes null, which selects the null branch of storeValue.
     */
    var value: Any? = null

    @Throws(NoSuchMethodException::class)
    override fun validateReturnType(returnType: Type) {
        setReturnType(returnType)
        if (VOID_TYPE_NAME != returnType.toString()) {
            throw NoSuchMethodException("put method return type must be void")
        }
    }

    @Throws(InvalidParameterSpecException::class)
    override fun validateArgs(args: Array<Any?>?) {
        // Exactly two arguments are accepted. A null key then fails at the !! below with a
        // NullPointerException.
        if (args.isNullOrEmpty() || args.size != 2) {
            throw InvalidParameterSpecException("fxMMKV service put func must have 2 parameters")
        }
        key = args[0]!!
        value = args[1]
    }

    private fun storeValue() {
        // A value of any class not listed falls to the JSON branch. For example, an object with
        // fields name and age is stored as {"name":…,"age":…}.
        when (value) {
            is String -> {
                FXMMKVManager.getInstance().put(key.toString(), value)
            }

            is Double -> {
                FXMMKVManager.getInstance().put(key.toString(), value)
            }

            is Int -> {
                FXMMKVManager.getInstance().put(key.toString(), value)
            }

            is Boolean -> {
                FXMMKVManager.getInstance().put(key.toString(), value)
            }

            is Float -> {
                FXMMKVManager.getInstance().put(key.toString(), value)
            }

            is ByteArray -> {
                FXMMKVManager.getInstance().put(key.toString(), value)
            }

            is Long -> {
                FXMMKVManager.getInstance().put(key.toString(), value)
            }

            is Set<*> -> {
                val set = value as Set<*>
                // 1. if empty, just put string
                if (set.isEmpty()) {
                    FXMMKVManager.getInstance().putString(key.toString(), Gson().toJson(set))
                } else {
                    // Only the element at index 0 is inspected. {"a","b"} goes to putStringSet,
                    // while {1,2} is stored as the text "[1,2]".
                    set.withIndex().forEach { indexedValue ->
                        indexedValue.apply {
                            // 2. the first element decides how the set is stored
                            when (this.index) {
                                0 -> this.let {
                                    if (it.value is String) {
                                        FXMMKVManager.getInstance().putStringSet(key.toString(), set as MutableSet<String>)
                                    } else {
                                        FXMMKVManager.getInstance().putString(key.toString(), Gson().toJson(set))
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // a null value (saveToken(null) at log-out) removes the key; as JSON it would be kept as "null"
            null -> FXMMKVManager.getInstance().put(key.toString(), null)

            else -> // 3. convert object to json
                FXMMKVManager.getInstance().putString(key.toString(), Gson().toJson(value))
        }
    }

    @Throws(InvalidParameterSpecException::class)
    override fun invoke(args: Array<Any?>?): Any? {
        // validateArgs writes the instance fields key and value, and storeValue reads them. The
        // lock keeps both steps together for concurrent calls on one handler.
        synchronized(this) {
            validateArgs(args)
            args?.let {
                storeValue() // put to cache
            }
        }
        return null
    }
}
