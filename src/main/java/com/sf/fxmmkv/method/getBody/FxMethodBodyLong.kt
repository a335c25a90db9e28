/*
 * Reads the long stored under a key from FXMMKVManager.
 */
package com.sf.fxmmkv.method.getBody

import com.sf.fxmmkv.FXMMKVManager

public class FxMethodBodyLong : FxMethodBodyGet {
    override fun read(key: String): Any? {
        return FXMMKVManager.getInstance().getLong(key)
    }
}
