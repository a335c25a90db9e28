/*
 * Extensions on View set drawable backgrounds from a dp radius and color strings, resize a view
 * through its layout params, toggle visibility, and attach click listeners whose callbacks receive
 * the view typed as T. The background setters convert the radius with dpToPx, parse the colors and
 * hand both to DrawableUtils. The size setters change the existing layout params in place and then
 * reassign them.
 */
package com.garrofen.common.ext

import android.view.View
import com.garrofen.util.DrawableUtils
import com.garrofen.util.OnSingleClickListener

fun View.setRoundedBackground(radius: Float = 0f, color: String = "#FFFFFF") {
    background = DrawableUtils.createRoundedSolid(dpToPx(radius).toFloat(), parseColor(color))
}

fun View.setStrokedBackground(
    radius: Float = 0f,
    color: String = "#FFFFFF",
    strokeColor: String = "#FFFFFF",
    strokeWidth: Float = 0f
) {
    // The radius is converted to Float, while the stroke width is passed exactly as dpToPx returns
    // it.
    background = DrawableUtils.createRoundedSolidSizedStroke(
        dpToPx(radius).toFloat(), parseColor(color),
        parseColor(strokeColor), dpToPx(strokeWidth)
    )
}

fun View.setBorderedBackground(radius: Float = 0f, color: String = "#FFFFFF", strokeColor: String = "#FFFFFF") {
    background = DrawableUtils.createRoundedSolidStroke(dpToPx(radius).toFloat(), parseColor(color), parseColor(strokeColor))
}

fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        // The unchecked cast holds because the listener is set on this same view, whose type is T.
        block(it as T)
    }
}

fun <T : View> T.longClick(block: (T) -> Boolean) {
    setOnLongClickListener {
        block(it as T)
    }
}

fun View.setSize(width: Int, height: Int) {
    // Negative sizes return early, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) cannot be set here;
    // setSize(-1, 100) leaves the view unchanged.
    if (width < 0 || height < 0) {
        return
    }
    // A view that has no layout params yet, for example one not yet added to a parent, is left as
    // it is.
    layoutParams?.let {
        it.width = width
        it.height = height
        // Reassigning the params object makes the view request a new layout, which changing the
        // fields alone would not do.
        layoutParams = it
    }
}

fun View.setWidth(width: Int) {
    if (width < 0) {
        return
    }
    layoutParams?.let {
        it.width = width
        layoutParams = it
    }
}

fun View.setHeight(height: Int) {
    if (height < 0) {
        return
    }
    layoutParams?.let {
        it.height = height
        layoutParams = it
    }
}

/**
 * Unlike setGone, INVISIBLE keeps the space the view takes up in the layout.
 */
fun View.setInvisible(invisible: Boolean) {
    visibility = if (invisible) {
        View.INVISIBLE
    } else {
        View.VISIBLE
    }
}

fun View.setGone(gone: Boolean) {
    visibility = if (gone) {
        View.GONE
    } else {
        View.VISIBLE
    }
}

fun View.setPlainRoundedBackground(radius: Float = 0f, color: String = "#FFFFFF") {
    background = DrawableUtils.createPressedStateDrawable(dpToPx(radius).toFloat(), parseColor(color))
}

fun <T : View> T.setSingleClickHandler(block: (T) -> Unit) {
    setOnClickListener(object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            block(v as T)
        }
    })
}
