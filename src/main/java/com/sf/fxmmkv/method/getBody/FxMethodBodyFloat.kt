/*
 * Reads the float stored under a key from the shared FXMMKVManager instance.
 */
package com.sf.fxmmkv.method.getBody

import com.sf.fxmmkv.FXMMKVManager

public class FxMethodBodyFloat : FxMethodBodyGet {
    override fun read(key: String): Any? {
        return FXMMKVManager.getInstance().getFloat(key)
    }
}
