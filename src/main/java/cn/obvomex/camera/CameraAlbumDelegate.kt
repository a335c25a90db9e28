/*
 * Callback hooks the camera screen runs on setup and on album-button taps.
 */
package cn.obvomex.camera

import androidx.annotation.Keep

@Keep
interface CameraAlbumDelegate {
    fun onInit(cameraActivity: CameraActivity)
    fun onAlbumClicked(cameraActivity: CameraActivity)
}
