/*
 * Reads the string set stored under a key from the FXMMKVManager instance.
 */
package com.sf.fxmmkv.method.getBody

import com.sf.fxmmkv.FXMMKVManager

public class FxMethodBodyStringGet : FxMethodBodyGet {
    override fun read(key: String): Any? {
        return FXMMKVManager.getInstance().getStringSet(key)
    }
}
