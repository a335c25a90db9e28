/*
 * Camera result carrying a single file path.
 */
package cn.obvomex.camera

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CameraOutput(val filePath: String) : Serializable
