/*
 * Lays out a tag as a centered LinearLayout holding one image view and one text view, driven
 * entirely by a TagConfig passed to setConfig. setConfig first attaches both children in the order
 * and axis the config asks for, then sizes the image, then by type hides the unused child and
 * fills the shown ones. For text-with-image tags, the gap between the two is a transparent divider
 * rather than a margin.
 */
package com.pelreza.tagtextview.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.pelreza.tagtextview.config.Orientation
import com.pelreza.tagtextview.config.TagConfig
import com.pelreza.tagtextview.config.Type

class TagItemView @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Created lazily on first access; setOrientation is what attaches both children to this
    // layout.
    private val imageView by lazy {
        AppCompatImageView(context)
    }

    private val textView by lazy {
        AppCompatTextView(context)
    }


    init {
        this.gravity = Gravity.CENTER
    }

    // A null width or height falls back to the text view's current text size in pixels; setConfig
    // calls this before setTextView, so the fallback uses the size in effect before
    // config.textSize is applied.
    private fun setImageSize(imageWidth: Int?, imageHeight: Int?) {
        imageView.layoutParams =
            LayoutParams(
                imageWidth ?: textView.textSize.toInt(),
                imageHeight ?: textView.textSize.toInt()
            )
    }

    // Only the first non-null source is used, checked in the order resource, drawable, bitmap; if
    // all three are null the image view keeps whatever it showed before.
    private fun setImage(config: TagConfig) {
        val imageView = imageView
        when {
            config.imageResource != null -> {
                imageView.setImageResource(config.imageResource!!)
            }
            config.imageDrawable != null -> {
                imageView.setImageDrawable(config.imageDrawable)
            }
            config.imageBitmap != null -> {
                imageView.setImageBitmap(config.imageBitmap)
            }
        }
    }

    // The gap is a transparent square divider of textMarginImage pixels, drawn only between
    // children, so no extra space appears before the first or after the last child.
    private fun setMargin(textMarginImage: Int) {
        showDividers = SHOW_DIVIDER_MIDDLE
        val gd = GradientDrawable()
        gd.setSize(textMarginImage, textMarginImage)
        gd.setColor(Color.TRANSPARENT)
        dividerDrawable = gd
    }

    // LEFT and TOP put the image first, RIGHT and BOTTOM put the text first; the image view is
    // added with default params and gets its real size later from setImageSize.
    private fun setOrientation(orientation: Orientation) {
        when (orientation) {
            Orientation.LEFT -> {
                setOrientation(LinearLayout.HORIZONTAL)
                addView(imageView)
                addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            }
            Orientation.TOP -> {
                setOrientation(LinearLayout.VERTICAL)
                addView(imageView)
                addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            }
            Orientation.RIGHT -> {
                setOrientation(LinearLayout.HORIZONTAL)
                addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                addView(imageView)
            }
            Orientation.BOTTOM -> {
                setOrientation(LinearLayout.VERTICAL)
                addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                addView(imageView)
            }
        }
    }

    private fun setTextView(config: TagConfig) {
        val textView = textView
        textView.text = config.text
        textView.setTextColor(config.textColor)
        // config.textSize is taken as pixels; when it is null the text view's current size is
        // re-applied unchanged.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize ?: textView.textSize)
    }

    // Single entry point: attaches children, sizes the image, then sets visibility and content per
    // type; any type other than TEXT, TEXT_IMAGE or IMAGE throws IllegalArgumentException.
    fun setConfig(config: TagConfig) {
        setOrientation(config.imageAlignText)
        setImageSize(config.imageWidth, config.imageHeight)
        when (config.type) {
            Type.TEXT -> {
                textView.visibility = View.VISIBLE
                imageView.visibility = View.GONE
                setTextView(config)
            }
            Type.TEXT_IMAGE -> {
                textView.visibility = View.VISIBLE
                imageView.visibility = View.VISIBLE
                setImage(config)
                setTextView(config)
                setMargin(config.textMarginImage)
            }
            Type.IMAGE -> {
                textView.visibility = View.GONE
                imageView.visibility = View.VISIBLE
                setImage(config)
            }
            else -> {
                throw IllegalArgumentException(TagItemView::class.java.simpleName + "不支持此类型")
            }
        }
    }
}
