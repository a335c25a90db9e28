/*
 * A bottom dialog for entering a tracking number. The base class inflates the layout and then
 * calls findViews and setupListeners. After that, a text watcher keeps the confirm button's
 * enabled state and color matched to whether the field is empty. The host presets or reads the
 * value and reacts to confirm through the registered callback, while cancel only dismisses.
 */
package com.garrofen.dialog

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.garrofen.R
import com.garrofen.mvp.base.BaseBottomDialog2

class UpdateTrackingBottomDialog(context: Context) : BaseBottomDialog2(context) {
    private lateinit var etTrackingNumber: AppCompatEditText
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView

    /**
     * Defaults to a no-op, so a confirm tap before any listener is registered does nothing, and
     * only the most recent listener is kept.
     */
    private var onTrackingChanged: () -> Unit = {}

    override fun getLayoutId(): Int = R.layout.dialog_input_tracking_number

    override fun findViews() {
        etTrackingNumber = findViewById(R.id.et_tracking_number)
        tvCancel = findViewById(R.id.tv_cancel)
        tvConfirm = findViewById(R.id.tv_confirm)
    }

    override fun initData() {
    }

    override fun setupListeners() {
        tvCancel.setOnClickListener(::onCancelClick)
        tvConfirm.setOnClickListener(::onConfirmClick)
        etTrackingNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs after every edit, including the setText in setTrackingNumber. An empty field
            // disables confirm with the muted color, and any text re-enables it.
            override fun afterTextChanged(s: Editable?) {
                this@UpdateTrackingBottomDialog.tvConfirm.isEnabled =
                    !this@UpdateTrackingBottomDialog.etTrackingNumber.text.isNullOrEmpty()
                if (this@UpdateTrackingBottomDialog.etTrackingNumber.text.isNullOrEmpty()) {
                    this@UpdateTrackingBottomDialog.tvConfirm.setTextColor(
                        Color.parseColor("#BDBDBD")
                    )
                } else {
                    this@UpdateTrackingBottomDialog.tvConfirm.setTextColor(
                        Color.parseColor("#EC413D")
                    )
                }
            }
        })
    }

    /**
     * This reads a lateinit field, so it throws UninitializedPropertyAccessException if it is
     * called before the dialog has been shown and onCreate has run findViews.
     */
    fun getTrackingNumber(): String {
        return etTrackingNumber.text.toString()
    }

    fun setOnTrackingChangedListener(onTrackingChanged: () -> Unit) {
        this.onTrackingChanged = onTrackingChanged
    }

    fun setTrackingNumber(value: String) {
        etTrackingNumber.setText(value)
    }

    override fun show() {
        super.show()
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    /**
     * Confirm does not dismiss the dialog, so closing it is left to the callback.
     */
    private fun onConfirmClick(v: View) {
        onTrackingChanged()
    }
}
