/*
 * Declares the read step of a storage getter and picks a reader from a method's declared return
 * type. forType compares the type's toString text with fixed names, sending primitives, boxed
 * numbers and booleans, String, byte arrays and Set<String> to typed FXMMKVManager getters, and
 * every other type to a Gson reader.
 */
package com.sf.fxmmkv.method.getBody

import com.sf.fxmmkv.method.FxMethodBody
import java.lang.reflect.Type

public interface FxMethodBodyGet : FxMethodBody {
    public fun read(key: String): Any?

    public companion object {
        public fun forType(returnType: Type): FxMethodBodyGet {
            // 按类型名称选择读取方式
            val typeName = returnType.toString()
            if (typeName == "double" || typeName == "class java.lang.Double") {
                return FxMethodBodyDouble()
            }

            if (typeName == "long" || typeName == "class java.lang.Long") {
                return FxMethodBodyLong()
            }

            if (typeName == "int" || typeName == "class java.lang.Integer") {
                return FxMethodBodyInt()
            }

            if (typeName == "boolean" || typeName == "class java.lang.Boolean") {
                return FxMethodBodyBoolean()
            }

            if (typeName == "float" || typeName == "class java.lang.Float") {
                return FxMethodBodyFloat()
            }

            if (typeName == "class java.lang.String" || typeName == "java.lang.String") {
                return FxMethodBodyString()
            }
            // This is how the Class for byte[] prints.
            if (typeName == "class [B") {
                return FxMethodBodyByteArray()
            }

            // 匹配Set<String>
            if (typeName == "java.util.Set<java.lang.String>") {
                return FxMethodBodyStringGet()
            }

            // Any other type, such as a list or a custom class, is read as a JSON string.
            return FxMethodBodyGetDefault(returnType)

        }
    }
}
