/*
 * Builds a bottom-anchored dialog that slides in from the bottom and shows a styled tip with a
 * bold reminder, reporting button taps to an optional OnListener. All setup happens in the Builder
 * constructor, and setListener can be chained afterwards because it returns the builder.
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

class I4Dialog {

    open class Builder : BaseDialog.Builder<Builder> {

        private val cancelView by lazy { findViewById<ImageView>(R.id.imageView) }
        private val confirmView by lazy { findViewById<TextView>(R.id.textView16) }
        private val tipView by lazy { findViewById<TextView>(R.id.textView15) }

        private var listener: OnListener? = null

        constructor(context: Context) : super(context) {
            setContentView(R.layout.i4_dialog)
            setAnimStyle(AnimAction.BOTTOM)
            setGravity(Gravity.BOTTOM)
            // Registers both views so their taps are routed to onClick below.
            setOnClickListener(cancelView, confirmView)

            SpanUtils.with(tipView)
                .appendLine("用户旧机打开appstore-点击搜索【估吗验机】 ")
                .append("特别提醒：").setBold()
                .append("ios下载app需要苹果账号，若用户已经退出了，告知用户再次登录，下载完成提醒用户进行退出。")
                .create();
        }

        fun setListener(listener: OnListener?): Builder {
            this.listener = listener;
            return this;
        }

        override fun onClick(view: View) {
            super.onClick(view)
            when (view.id) {
                // Confirm only notifies the listener, so the dialog stays open unless the listener
                // dismisses it.
                R.id.textView16 -> listener?.onConfirm(getDialog())
                R.id.imageView, R.id.textView15 -> {
                    // Cancel still dismisses when no listener is set, because the null-safe call
                    // only skips the notification.
                    listener?.onCancel(getDialog())
                    dismiss()
                }
            }
        }
    }

    interface OnListener {
        fun onConfirm(dialog: BaseDialog?)
        /**
         * The empty default body lets implementers override only onConfirm.
         */
        fun onCancel(dialog: BaseDialog?) {}
    }
}
