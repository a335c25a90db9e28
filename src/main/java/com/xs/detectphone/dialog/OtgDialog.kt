/*
 * Builds a bottom-anchored instruction dialog through a self-typed generic Builder, so subclasses
 * keep their own type when they chain BaseDialog setters. The constructor sets the layout, the
 * animation, the gravity and a styled tip with a bold lead-in. Any registered tap simply closes
 * the dialog.
 */
package com.xs.detectphone.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xs.detectphone.R
import com.blankj.utilcode.util.SpanUtils
import com.xs.detectphone.action.AnimAction

class OtgDialog {

    open class Builder<B : Builder<B>> : BaseDialog.Builder<B> {

        private val cancelView by lazy { findViewById<ImageView>(R.id.imageView) }
        private val confirmView by lazy { findViewById<TextView>(R.id.textView16) }
        private val tipView by lazy { findViewById<TextView>(R.id.textView15) }

        constructor(context: Context) : super(context) {
            setContentView(R.layout.otg_dialog)
            setAnimStyle(AnimAction.BOTTOM)
            setGravity(Gravity.BOTTOM)
            setOnClickListener(cancelView, confirmView)

            SpanUtils.with(tipView)
                .append("OPPO/vivo手机：").setBold()
                .append("打开手机--设置--搜“OTG”--打开开关，再次回到验机页面重新连接数据线进行推包。")
                .create();
        }

        override fun onClick(view: View) {
            super.onClick(view)
            // The cancel and confirm views both dismiss the dialog in the same way, and no
            // listener is notified.
            dismiss()
        }


    }
}
