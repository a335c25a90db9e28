package com.pelreza.tagtextview

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ReplacementSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import com.pelreza.tagtextview.config.LinkType
import com.pelreza.tagtextview.config.TagConfig
import com.pelreza.tagtextview.config.Type
import com.pelreza.tagtextview.span.URLSpan
import com.pelreza.tagtextview.view.TagItemView

/*
 * Tags and styled ranges in a TextView's text. A tag (a View, or a TagItemView built from a
 * TagConfig) is drawn into a bitmap that replaces one placeholder character (add) or a range of
 * the text (replace). Clicks go through ClickableSpans, so any click turns on LinkMovementMethod.
 */

private const val TAG_PLACEHOLDER = "\uFFFC"

/**
 * Draws the tag's drawable in place of its range, with horizontal margins, aligned in the line by
 * align: 0 bottom, 1 baseline, 2 centre.
 */
private class TagSpan(
    private val drawable: Drawable,
    private val align: Int,
    private val marginLeft: Int,
    private val marginRight: Int
) : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val height = drawable.bounds.height()
        if (fm != null) {
            val font = paint.fontMetricsInt
            fm.ascent = font.ascent
            fm.descent = font.descent
            // A tag taller than the text makes the line taller, split around the text.
            val extra = height - (font.descent - font.ascent)
            if (extra > 0) {
                fm.ascent -= extra / 2
                fm.descent += extra - extra / 2
            }
            fm.top = minOf(fm.ascent, font.top)
            fm.bottom = maxOf(fm.descent, font.bottom)
        }
        return drawable.bounds.width() + marginLeft + marginRight
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val height = drawable.bounds.height()
        val dy = when (align) {
            0 -> bottom - height
            2 -> top + (bottom - top - height) / 2
            else -> y - height
        }
        canvas.save()
        canvas.translate(x + marginLeft, dy.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}

/**
 * Click on a range, with an optional text colour and underline.
 */
private class TagClickSpan(
    @ColorInt private val color: Int?,
    private val underline: Boolean,
    private val click: () -> Unit
) : ClickableSpan() {
    override fun onClick(widget: View) = click()

    override fun updateDrawState(ds: TextPaint) {
        color?.let { ds.color = it }
        ds.isUnderlineText = underline
    }
}

private fun TextView.enableClicks() {
    if (movementMethod !is LinkMovementMethod) {
        movementMethod = LinkMovementMethod.getInstance()
    }
    highlightColor = Color.TRANSPARENT
}

private fun TextView.editText(edit: (SpannableStringBuilder) -> Unit) {
    val builder = SpannableStringBuilder(text ?: "")
    edit(builder)
    text = builder
}

/**
 * The ranges of text in this TextView: only the first match or all of them; null text means the
 * whole text.
 */
private fun TextView.findRanges(text: String?, isFirst: Boolean): List<IntRange> {
    val all = this.text?.toString() ?: ""
    if (text == null) return if (all.isEmpty()) emptyList() else listOf(all.indices)
    if (text.isEmpty()) return emptyList()
    val ranges = ArrayList<IntRange>()
    var index = all.indexOf(text)
    while (index >= 0) {
        ranges.add(index until index + text.length)
        if (isFirst) break
        index = all.indexOf(text, index + text.length)
    }
    return ranges
}

/**
 * Lays the view out at its own size (or its layout params' fixed size) and draws it into a bitmap.
 */
private fun View.toDrawable(resources: Resources): Drawable {
    val lp = layoutParams
    val widthSpec = if (lp != null && lp.width > 0) View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
    else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    val heightSpec = if (lp != null && lp.height > 0) View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
    else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    measure(widthSpec, heightSpec)
    layout(0, 0, measuredWidth, measuredHeight)
    val bitmap = Bitmap.createBitmap(maxOf(measuredWidth, 1), maxOf(measuredHeight, 1), Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return BitmapDrawable(resources, bitmap).apply { setBounds(0, 0, bitmap.width, bitmap.height) }
}

/**
 * The tag view of a config: a TagItemView with the config's background, padding and size.
 */
private fun TextView.tagView(config: TagConfig): View {
    val item = TagItemView(context)
    item.setConfig(config)
    val start = config.startGradientBackgroundColor
    val end = config.endGradientBackgroundColor
    item.background = config.backgroundImg ?: GradientDrawable().apply {
        if (start != null && end != null) {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = intArrayOf(start, end)
        } else {
            setColor(config.backgroundColor)
        }
        val r = config.radius
        val lt = config.leftTopRadius ?: r
        val rt = config.rightTopRadius ?: r
        val rb = config.rightBottomRadius ?: r
        val lb = config.leftBottomRadius ?: r
        cornerRadii = floatArrayOf(lt, lt, rt, rt, rb, rb, lb, lb)
        if (config.strokeWidth > 0) {
            setStroke(config.strokeWidth, config.strokeColor)
        }
    }
    item.setPadding(
        config.leftPadding ?: config.padding,
        config.topPadding ?: config.padding,
        config.rightPadding ?: config.padding,
        config.bottomPadding ?: config.padding
    )
    item.layoutParams = ViewGroup.LayoutParams(
        config.width ?: ViewGroup.LayoutParams.WRAP_CONTENT,
        config.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
    )
    return item
}

private fun TextView.setTagSpan(
    builder: SpannableStringBuilder, start: Int, end: Int, drawable: Drawable,
    align: Int, marginLeft: Int, marginRight: Int, onClickListener: (() -> Unit)?
) {
    builder.setSpan(TagSpan(drawable, align, marginLeft, marginRight), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    if (onClickListener != null) {
        builder.setSpan(TagClickSpan(null, false, onClickListener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        enableClicks()
    }
}

private fun TextView.setClickRange(
    start: Int, end: Int, @ColorInt color: Int?, underline: Boolean, deleteLine: Boolean, click: () -> Unit
) {
    editText { builder ->
        val s = start.coerceIn(0, builder.length)
        val e = end.coerceIn(s, builder.length)
        if (e == s) return@editText
        if (deleteLine) {
            builder.setSpan(StrikethroughSpan(), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        builder.setSpan(TagClickSpan(color, underline, click), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    enableClicks()
}

/**
 * Inserts the view as a tag at position (clamped to the text).
 */
fun TextView.addTagViewImpl(
    view: View, position: Int, align: Int, marginLeft: Int, marginRight: Int,
    onClickListener: (() -> Unit)?
) {
    val drawable = view.toDrawable(resources)
    editText { builder ->
        val index = position.coerceIn(0, builder.length)
        builder.insert(index, TAG_PLACEHOLDER)
        setTagSpan(builder, index, index + 1, drawable, align, marginLeft, marginRight, onClickListener)
    }
}

/**
 * Inserts the config's tag at config.position.
 */
fun TextView.addTagConfigImpl(config: TagConfig, onClickListener: (() -> Unit)?) {
    addTagViewImpl(tagView(config), config.position, config.align, config.marginLeft, config.marginRight, onClickListener)
}

/**
 * Shows the range [startIndex, endIndex) as the view's tag.
 */
fun TextView.replaceTagViewImpl(
    startIndex: Int, endIndex: Int, view: View, align: Int, marginLeft: Int, marginRight: Int,
    onClickListener: (() -> Unit)?
) {
    val drawable = view.toDrawable(resources)
    editText { builder ->
        val s = startIndex.coerceIn(0, builder.length)
        val e = endIndex.coerceIn(s, builder.length)
        if (e == s) return@editText
        setTagSpan(builder, s, e, drawable, align, marginLeft, marginRight, onClickListener)
    }
}

fun TextView.replaceTagConfigImpl(startIndex: Int, endIndex: Int, config: TagConfig, onClickListener: (() -> Unit)?) {
    replaceTagViewImpl(startIndex, endIndex, tagView(config), config.align, config.marginLeft, config.marginRight, onClickListener)
}

/**
 * Shows the first (or every) occurrence of tagText as the view's tag.
 */
fun TextView.replaceTagTextViewImpl(
    tagText: String, view: View, isFirst: Boolean, align: Int, marginLeft: Int, marginRight: Int,
    onClickListener: (() -> Unit)?
) {
    val ranges = findRanges(tagText, isFirst)
    if (ranges.isEmpty()) return
    val drawable = view.toDrawable(resources)
    editText { builder ->
        ranges.forEach { setTagSpan(builder, it.first, it.last + 1, drawable, align, marginLeft, marginRight, onClickListener) }
    }
}

fun TextView.replaceTagTextConfigImpl(tagText: String, config: TagConfig, isFirst: Boolean, onClickListener: (() -> Unit)?) {
    replaceTagTextViewImpl(tagText, tagView(config), isFirst, config.align, config.marginLeft, config.marginRight, onClickListener)
}

/**
 * Makes [startIndex, endIndex) a link: the type's scheme followed by linkText.
 */
fun TextView.setUrlSpanImpl(
    startIndex: Int, endIndex: Int, type: LinkType, linkText: String,
    @ColorInt color: Int?, isUnderlineText: Boolean
) {
    val url = if (linkText.startsWith(type.scheme)) linkText else type.scheme + linkText
    editText { builder ->
        val s = startIndex.coerceIn(0, builder.length)
        val e = endIndex.coerceIn(s, builder.length)
        if (e == s) return@editText
        builder.setSpan(URLSpan(url, color, isUnderlineText), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    enableClicks()
}

fun TextView.setUnderlineImpl(startIndex: Int, endIndex: Int, click: () -> Unit) {
    setClickRange(startIndex, endIndex, null, true, false, click)
}

/**
 * Underlines the first (or every) occurrence of underlineText; null underlines the whole text.
 */
fun TextView.setUnderlineTextImpl(underlineText: String?, isFirst: Boolean, click: () -> Unit) {
    findRanges(underlineText, isFirst).forEach { setUnderlineImpl(it.first, it.last + 1, click) }
}

fun TextView.setDeleteLineImpl(startIndex: Int, endIndex: Int, @ColorInt color: Int?, click: () -> Unit) {
    setClickRange(startIndex, endIndex, color, false, true, click)
}

/**
 * Strikes through the first (or every) occurrence of deleteLineText; null means the whole text.
 */
fun TextView.setDeleteLineTextImpl(deleteLineText: String?, isFirst: Boolean, @ColorInt color: Int?, click: () -> Unit) {
    findRanges(deleteLineText, isFirst).forEach { setDeleteLineImpl(it.first, it.last + 1, color, click) }
}

fun TextView.setSpecificTextColorImpl(
    @ColorInt color: Int, startIndex: Int, endIndex: Int, isUnderlineText: Boolean, click: () -> Unit
) {
    setClickRange(startIndex, endIndex, color, isUnderlineText, false, click)
}

fun TextView.setSpecificTextImpl(
    @ColorInt color: Int, specificText: String, isFirst: Boolean, isUnderlineText: Boolean, click: () -> Unit
) {
    findRanges(specificText, isFirst).forEach { setSpecificTextColorImpl(color, it.first, it.last + 1, isUnderlineText, click) }
}

/*
 * Tags built by a config block: the block and two-argument forms start from a TEXT config (the
 * block may change its type); First/Second start from TEXT, Third/Fourth from IMAGE and
 * Fifth/Sixth from TEXT_IMAGE. The two-argument forms add a click.
 */

fun TextView.applyTagConfigBlockImpl(block: TagConfig.() -> Unit) =
    addTagConfigImpl(TagConfig(Type.TEXT).apply(block), null)

fun TextView.applyTagConfigImpl(block: TagConfig.() -> Unit, onClickListener: () -> Unit) =
    addTagConfigImpl(TagConfig(Type.TEXT).apply(block), onClickListener)

fun TextView.applyTagConfigFirstImpl(block: TagConfig.() -> Unit) =
    addTagConfigImpl(TagConfig(Type.TEXT).apply(block), null)

fun TextView.applyTagConfigSecondImpl(block: TagConfig.() -> Unit, onClickListener: () -> Unit) =
    addTagConfigImpl(TagConfig(Type.TEXT).apply(block), onClickListener)

fun TextView.applyTagConfigThirdImpl(block: TagConfig.() -> Unit) =
    addTagConfigImpl(TagConfig(Type.IMAGE).apply(block), null)

fun TextView.applyTagConfigFourthImpl(block: TagConfig.() -> Unit, onClickListener: () -> Unit) =
    addTagConfigImpl(TagConfig(Type.IMAGE).apply(block), onClickListener)

fun TextView.applyTagConfigFifthImpl(block: TagConfig.() -> Unit) =
    addTagConfigImpl(TagConfig(Type.TEXT_IMAGE).apply(block), null)

fun TextView.applyTagConfigSixthImpl(block: TagConfig.() -> Unit, onClickListener: () -> Unit) =
    addTagConfigImpl(TagConfig(Type.TEXT_IMAGE).apply(block), onClickListener)
