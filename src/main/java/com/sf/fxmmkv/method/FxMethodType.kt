/*
 * Contract for get and put handlers, which check return types once at resolve time and arguments
 * on every call. The companion maps a method name to a new handler by its prefix.
 */
package com.sf.fxmmkv.method

import java.lang.reflect.Type
import java.security.spec.InvalidParameterSpecException

interface FxMethodType {

    @Throws(NoSuchMethodException::class)
    fun validateReturnType(returnType: Type)

    @Throws(InvalidParameterSpecException::class)
    fun validateArgs(args: Array<Any?>?)

    companion object {
        private var getPrefixes = mutableListOf("get", "decode")
        private var putPrefixes = mutableListOf("put", "save", "encode")

        // True when the name starts with any prefix. Once a match is found, later prefixes cannot
        // reset it.
        private fun MutableList<String>.startsWithAny(methodName: String): Boolean {
            var match = false
            forEach {
                if (!match) {
                    match = methodName.startsWith(it)
                } else {
                    match = true
                }
            }
            return match
        }

        // Each prefix is followed by a comma, so both lists joined read
        // "get,decode,put,save,encode,".
        fun joinGetPrefixes(): StringBuilder {
            val builder = StringBuilder()
            getPrefixes.forEach {
                builder.append(it).append(",")
            }
            return builder
        }

        fun joinPutPrefixes(): StringBuilder {
            val builder = StringBuilder()
            putPrefixes.forEach {
                builder.append(it).append(",")
            }
            return builder
        }

        /**
         * find method type
         */
        fun fromMethodName(start: String): FxMethodType? {
            // Get prefixes are tried first: "decodeUser" gives FxMethodGet, "saveUser" gives
            // FxMethodPut and "loadUser" gives null. Each match builds a fresh handler.
            return if (getPrefixes.startsWithAny(start)) {
                FxMethodGet()
            } else if (putPrefixes.startsWithAny(start)) {
                FxMethodPut()
            } else {
                null
            }
        }
    }
}
