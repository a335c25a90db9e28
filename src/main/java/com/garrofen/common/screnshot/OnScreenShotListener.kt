/*
 * Callback through which the file path of a detected screenshot is delivered.
 */
package com.garrofen.common.screnshot

interface OnScreenShotListener {
    /** path : ThePhotoPath        */
    fun onScreenShot(picPath: String)
}
