/*
 * Runs under AndroidX App Startup: create initializes the FXMMKVManager singleton with the given
 * context, and this initializer depends on no others.
 */
package com.sf.fxmmkv.init

import android.content.Context
import androidx.startup.Initializer
import com.sf.fxmmkv.FXMMKVManager

class FxMMKVInitializer : Initializer<Unit> {

    fun initManager(context: Context) {
        FXMMKVManager.getInstance().init(context)
    }

    override fun create(context: Context) {
        initManager(context)
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
