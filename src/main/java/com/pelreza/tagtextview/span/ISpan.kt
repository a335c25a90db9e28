/*
 * Declares span setters; the margin and drawable-size pairs default their second argument to the
 * first.
 */
package com.pelreza.tagtextview.span

interface ISpan {

    fun setTextSize(size: Int)

    fun setAlign(align: Int)

    fun setMarginHorizontal(left: Int, right: Int = left)

    fun setType(type: Int)

    fun setMarginVertical(top: Int, bottom: Int = top)

    fun setDrawableSize(width: Int, height: Int = width)

}
