/*
 * Receives the camera result, which may be null, and is Serializable.
 */
package cn.obvomex.camera

import androidx.annotation.Keep
import java.io.Serializable

@Keep
interface CameraCallback : Serializable {
    fun onResult(output: CameraOutput?)
}
