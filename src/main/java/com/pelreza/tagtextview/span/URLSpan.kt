/*
 * Link span whose draw state sets an optional text color, underline only on request, and a
 * settable background color.
 */
package com.pelreza.tagtextview.span

import android.text.TextPaint
import androidx.annotation.ColorInt

/**
 * 解决textView设置ClickableSpan后背景色失效问题
 */
class URLSpan @JvmOverloads constructor(
    url: String,
    @ColorInt val color: Int? = null,
    private val underlineText: Boolean = false
) : android.text.style.URLSpan(url) {

    @ColorInt
    var backgroundColor: Int = 0

    override fun updateDrawState(ds: TextPaint) {
        // A null color leaves the paint's existing color untouched.
        color?.let {
            ds.color = it
        }
        ds.isUnderlineText = underlineText
        ds.bgColor = backgroundColor
    }
}
