/*
 * Reads a value stored as a JSON string and parses it with Gson into the given type.
 */
package com.sf.fxmmkv.method.getBody

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sf.fxmmkv.FXMMKVManager
import java.io.IOException
import java.lang.reflect.Type

public class FxMethodBodyGetDefault(public val type: Type?) : FxMethodBodyGet {
    override fun read(key: String): Any? {
        var result: Any? = null
        val value = FXMMKVManager.getInstance().getString(key.toString())
        // If the stored string is missing or empty, or the type is null, the method returns null
        // without parsing.
        if (!TextUtils.isEmpty(value) && type != null) {
            val gson = Gson()
            val adapter = gson.getAdapter(TypeToken.get(type))
            try {
                // On an IOException the stack trace is printed and the method returns null.
                result = adapter.fromJson(value)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return result
    }
}
