/*
 * A confirmation on the I4Dialog ends ConnectStateActivity. The result is set before finish(), so
 * the caller receives RESULT_OK with the string extra under the key "result". The dialog argument
 * itself is never used.
 */
package com.xs.detectphone.connect_state

import android.app.Activity
import android.content.Intent
import com.xs.detectphone.dialog.BaseDialog
import com.xs.detectphone.dialog.I4Dialog

/**
 * @desc 点击确定后关闭加载框，返回结果并关闭连接状态页
 */
class ResultConfirmListener(private var activity: ConnectStateActivity) : I4Dialog.OnListener {
    override fun onConfirm(dialog: BaseDialog?) {
        activity.loadingDialog.dismiss()
        activity.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("result", "result")
        })
        activity.finish()
    }
}
