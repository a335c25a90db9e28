package com.pelreza.tagtextview.config

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * Look and place of one tag. Sizes are pixels; a null size or per-side value falls back to the
 * general one (padding, radius) or to wrap-content.
 */
class TagConfig(var type: Type) {

    /** Index in the text where the tag is inserted. */
    var position: Int = 0

    /** Vertical alignment in the line: 0 bottom, 1 baseline, 2 centre. */
    var align: Int = 1

    var marginLeft: Int = 0
    var marginRight: Int = 0

    var text: String = ""

    @ColorInt
    var textColor: Int = Color.BLACK

    var textSize: Float? = null

    @ColorInt
    var backgroundColor: Int = Color.TRANSPARENT

    /** Drawn instead of the colours below when set. */
    var backgroundImg: Drawable? = null

    /** How backgroundImg fills the tag; only 0 (stretched to the tag) is drawn. */
    var drawableZoomType: Int = 0

    /** Both set: a left-to-right gradient instead of backgroundColor. */
    @ColorInt
    var startGradientBackgroundColor: Int? = null

    @ColorInt
    var endGradientBackgroundColor: Int? = null

    var radius: Float = 0f
    var leftTopRadius: Float? = null
    var leftBottomRadius: Float? = null
    var rightTopRadius: Float? = null
    var rightBottomRadius: Float? = null

    var strokeWidth: Int = 0

    @ColorInt
    var strokeColor: Int = Color.GRAY

    var padding: Int = 0
    var leftPadding: Int? = null
    var topPadding: Int? = null
    var rightPadding: Int? = null
    var bottomPadding: Int? = null

    var width: Int? = null
    var height: Int? = null

    /** Image of IMAGE and TEXT_IMAGE tags: a resource, else a drawable, else a bitmap. */
    @DrawableRes
    var imageResource: Int? = null
    var imageDrawable: Drawable? = null
    var imageBitmap: Bitmap? = null

    var imageWidth: Int? = null
    var imageHeight: Int? = null

    var imageAlignText: Orientation = Orientation.LEFT

    /** Gap between image and text in a TEXT_IMAGE tag. */
    var textMarginImage: Int = 0
}
