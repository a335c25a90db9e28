package com.garrofen.dialog.common

import android.content.Context
import com.garrofen.R
import com.garrofen.mvp.base.BaseMVPFragmentDialog

/**
 * The context is kept so that showInContext can display the dialog later. The default gives the
 * empty constructor that the system uses to restore the dialog.
 */
class LoadingV2Dialog(private val contextV2: Context? = null) : BaseMVPFragmentDialog() {
    override fun getLayoutId2(): Int = R.layout.dialog_loading_v2

    override fun getDimAmount(): Float = 0.2f

    /**
     * Touching outside never closes it, so it ends only through dismissDialog.
     */
    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun initViews() {
        // Do nothing
    }

    override fun initData() {
        // Do nothing
    }

    fun showInContext() {
        showFromContext(contextV2)
    }

    fun dismissDialog() {
        this.dismiss()
    }

    companion object {
        @JvmStatic
        fun create(context: Context): LoadingV2Dialog = LoadingV2Dialog(context)
    }
}
