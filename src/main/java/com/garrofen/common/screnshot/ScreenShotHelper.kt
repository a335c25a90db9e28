/*
 * Holds the constants used by screenshot detection: MediaStore column projections and the
 * lowercase keywords that a lowercased file path is searched for, plus a tagged log helper. The
 * private constructor prevents instances, so everything is reached through the companion object.
 */
package com.garrofen.common.screnshot

import android.provider.MediaStore
import com.garrofen.util.LogUtils

class ScreenShotHelper private constructor() {

    companion object {
        const val TAG = "ScreenShotHelper"

        private val MEDIA_PROJECTION = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN
        )

        /**
         * Adds the width and height columns to the path and date; the manager decodes the file
         * instead when a provider lacks these columns.
         */
        private val MEDIA_PROJECTION_SIZE = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
        )

        private val SCREENSHOT_KEYWORDS = arrayOf(
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap"
        )

        /**
         * Returns the shared array itself, so a caller that writes into it changes what every
         * later keyword match uses.
         */
        fun getScreenShotKeywords(): Array<String> {
            return SCREENSHOT_KEYWORDS
        }

        fun getMediaProjection(): Array<String> {
            return MEDIA_PROJECTION
        }

        fun getMediaProjectionSize(): Array<String> {
            return MEDIA_PROJECTION_SIZE
        }

        fun log(msg: String) {
            LogUtils.logPairIgnored(TAG, msg)
        }
    }
}
