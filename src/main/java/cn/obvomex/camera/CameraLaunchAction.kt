/*
 * Opens the camera screen as a () -> Unit, so it can run at once or after a permission grant.
 */
package cn.obvomex.camera

import android.content.Context
import android.content.Intent

class CameraLaunchAction(
        private val callback: CameraCallback,
        private val delegate: CameraAlbumDelegate?,
        private val context: Context,
        private val input: CameraInput
) : () -> Unit {
    override fun invoke() {
        // The callback and delegate reach the screen through CameraActivity's static fields; only
        // the input travels in the intent.
        CameraActivity.resultCallback = callback
        CameraActivity.albumDelegate = delegate
        val intent = Intent(context, CameraActivity::class.java)
        intent.putExtra("KEY_EXTRA_INPUT", input)
        context.startActivity(intent)
    }
}
