/*
 * A plain Dialog that shows a centered loading view with a rounded dark background and a hint text
 * that can be updated.
 */
package com.xs.detectphone.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.xs.detectphone.R

class LoadingDialog : Dialog {

    private val hintView by lazy { findViewById<TextView>(R.id.net_speed) }

    /**
     * The hint view is looked up once, on first use, and then kept by lazy.
     */
    fun setHint(hint: String) {
        hintView.text = hint
    }

    constructor(context: Context) : super(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Outside taps cannot close it, and dimAmount 0 below leaves the screen behind it
        // undimmed.
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_loading)
        window!!.let {
            it.setBackgroundDrawableResource(R.drawable.shape_black_r12)
            it.attributes.gravity = Gravity.CENTER
            it.attributes.dimAmount = 0f
        }
    }

}
