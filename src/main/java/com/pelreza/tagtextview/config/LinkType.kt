package com.pelreza.tagtextview.config

/**
 * Kind of link set by setUrlSpan; the scheme is put before the link text.
 */
enum class LinkType(val scheme: String) {
    URL(""),
    PHONE("tel:"),
    EMAIL("mailto:")
}
