package com.pelreza.tagtextview.config

/**
 * Side of the text the image sits on in a TEXT_IMAGE tag. The ordinals are the values of the XML
 * attribute tvt_image_align_text.
 */
enum class Orientation {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
