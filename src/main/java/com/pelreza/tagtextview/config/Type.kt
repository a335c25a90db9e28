package com.pelreza.tagtextview.config

/**
 * What a tag shows. The ordinals are the values of the XML attribute tvt_type.
 */
enum class Type {
    TEXT,
    IMAGE,
    TEXT_IMAGE
}
