/*
 * Immutable launch settings for the camera screen: colour, output size, feature switches and an
 * optional JSON shadow description. The getters parse that JSON again on each call and return null
 * when it is absent, malformed or missing a key.
 */
package cn.obvomex.camera

import androidx.annotation.ColorInt
import androidx.annotation.Keep
import java.io.Serializable
import org.json.JSONObject

@Keep
data class CameraInput(@ColorInt val primaryColor: Int,
                       val shadowConfig: String? = null,
                       val width: Int = 1080,
                       val height: Int = 1920,
                       val supportPermission: Boolean = true,
                       val supportConfirm: Boolean = false,
                       val supportTapToFocus: Boolean = false,
                       val supportTorch: Boolean = false) : Serializable {

    fun getTitle(): String? {
        shadowConfig ?: return null
        return try {
            val json = JSONObject(shadowConfig)
            json.getString("title")
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    fun getShadowSize(): List<Int>? {
        shadowConfig ?: return null
        return try {
            // All three keys must be present; for example, top_width 600, bottom_width 800 and
            // height 400 yield [600, 800, 400].
            val json = JSONObject(shadowConfig)
            val topWidth = json.getInt("top_width")
            val bottomWidth = json.getInt("bottom_width")
            // This local shadows the height property, so the list holds the JSON value rather than
            // the 1920 default.
            val height = json.getInt("height")
            listOf(topWidth, bottomWidth, height)
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }
}
