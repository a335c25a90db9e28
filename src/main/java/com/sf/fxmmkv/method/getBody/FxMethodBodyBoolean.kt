/*
 * Reads the boolean stored under a key from the shared FXMMKVManager instance.
 */
package com.sf.fxmmkv.method.getBody

import com.sf.fxmmkv.FXMMKVManager

public class FxMethodBodyBoolean : FxMethodBodyGet {
    override fun read(key: String): Any? {
        return FXMMKVManager.getInstance().getBool(key)
    }
}
