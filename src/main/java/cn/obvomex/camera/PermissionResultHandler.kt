/*
 * Handles the result of a camera permission request. On grant it runs the stored action. On
 * permanent denial it shows a dialog offering to open the app's settings screen. A denial that is
 * not permanent does nothing, so the action is not run.
 */
package cn.obvomex.camera

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.PermissionUtils

class PermissionResultHandler(
        private val grantedAction: () -> Unit,
        private val context: Context)
    : PermissionUtils.FullCallback {

    override fun onGranted(granted: MutableList<String>) {
        grantedAction.invoke()
    }

    override fun onDenied(deniedForever: MutableList<String>, denied: MutableList<String>) {
        if (!deniedForever.isNullOrEmpty()) {
            var builder = AlertDialog.Builder(context)
            builder = builder.setTitle("提示")
            builder = builder.setMessage("应用无拍照权限,是否前往设置界面开启?")
            // Back presses and outside taps cannot dismiss the dialog, so the user must choose one
            // of the two buttons.
            builder = builder.setCancelable(false)
            // Both buttons dismiss with cancel(); only the confirm button then calls
            // PermissionUtils.launchAppDetailsSettings().
            builder = builder.setNegativeButton("取消", ::onCancelClicked)
            builder = builder.setPositiveButton("确定", ::onSettingsClicked)
            builder.create().show()
        }
    }

    private fun onCancelClicked(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    private fun onSettingsClicked(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        PermissionUtils.launchAppDetailsSettings()
    }
}
