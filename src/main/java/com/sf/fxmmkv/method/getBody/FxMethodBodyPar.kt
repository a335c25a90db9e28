/*
 * Reads a Parcelable stored under a key, rebuilt as the class given at construction.
 */
package com.sf.fxmmkv.method.getBody

import android.os.Parcelable
import com.sf.fxmmkv.FXMMKVManager

public class FxMethodBodyPar(private var parcelableClass: Class<out Parcelable>) : FxMethodBodyGet {
    override fun read(key: String): Any? {
        return FXMMKVManager.getInstance().getParcelable(key, parcelableClass)
    }
}
