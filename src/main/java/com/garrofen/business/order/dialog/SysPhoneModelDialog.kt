/*
 * Shows the sysModel and model strings in a rounded dialog with a confirm button, and reports
 * confirmation through the onConfirm callback. Callers assign all three properties before the
 * dialog builds its views. Confirming closes the dialog and then invokes the callback; the close
 * icon only closes it.
 */
package com.garrofen.business.order.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garrofen.R
import com.garrofen.common.ext.click
import com.garrofen.common.ext.setRoundedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.mvp.base.BaseMVPFragmentDialog
import com.garrofen.util.ColorUtils
import com.garrofen.util.DimenUtils
import com.garrofen.util.DrawableUtils

class SysPhoneModelDialog : BaseMVPFragmentDialog() {

    private lateinit var clRoot: ConstraintLayout
    private lateinit var ivClose: ImageView
    private lateinit var radioOne: View
    private lateinit var tvSysModel: TextView
    private lateinit var radioTwo: View
    private lateinit var tvModel: TextView
    private lateinit var tvSure: TextView

    var sysModel: String? = null
    var model: String? = null
    /**
     * Optional. If it is left null, confirm just closes the dialog.
     */
    var onConfirm: (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun create(): SysPhoneModelDialog {
            return SysPhoneModelDialog()
        }
    }

    override fun getLayoutId2(): Int = R.layout.dialog_sys_phone_model

    override fun initViews() {
        clRoot.setRoundedBackground(16f)

        // 单选框样式
        radioOne.setRoundedBackground(3f, "#E0E0E0")
        radioTwo.setRoundedBackground(3f, "#E0E0E0")

        // 确定按钮背景
        tvSure.background = DrawableUtils.createPressedStateDrawable(
            DimenUtils.dp2px(8f).toFloat(),
            ColorUtils.parseColor("#CE1521")
        )

        // These values are read once, when the views are built, so later changes to sysModel or
        // model are not shown. A null value leaves the text empty.
        tvSysModel.text = sysModel
        tvModel.text = model

        ivClose.click { dismiss() }
        tvSure.setSingleClickHandler {
            // The dismiss is requested before onConfirm runs, so the callback never sees this
            // dialog as the active one.
            dismiss()
            onConfirm?.invoke()
        }
    }

    /**
     * The lateinit views are assigned here, yet initViews reads them. initViews therefore works
     * only if the base class calls initData first.
     */
    override fun initData() {
        clRoot = findView(R.id.cl_root)
        ivClose = findView(R.id.iv_close)
        radioOne = findView(R.id.radio_one)
        tvSysModel = findView(R.id.tv_sys_model)
        radioTwo = findView(R.id.radio_two)
        tvModel = findView(R.id.tv_model)
        tvSure = findView(R.id.tv_sure)
    }
}
