/*
 * Reads the double stored under a key from the shared FXMMKVManager instance.
 */
package com.sf.fxmmkv.method.getBody

import com.sf.fxmmkv.FXMMKVManager

public class FxMethodBodyDouble : FxMethodBodyGet {
    override fun read(key: String): Any? {
        return FXMMKVManager.getInstance().getDouble(key)
    }
}
