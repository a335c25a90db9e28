/*
 * Reads the byte array stored under a key from the shared FXMMKVManager.
 */
package com.sf.fxmmkv.method.getBody

import com.sf.fxmmkv.FXMMKVManager

public class FxMethodBodyByteArray : FxMethodBodyGet {
    override fun read(key: String): Any? {
        return FXMMKVManager.getInstance().getBytes(key)
    }
}
