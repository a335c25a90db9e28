/*
 * A styled text view that can build one tag from XML attributes when it is constructed, and that
 * offers a chainable API in which every public call ends in an extension function imported from
 * the library package. During inflation, init passes the AttributeSet to parseAttributes. That
 * method turns tvt_type into a TagConfig, copies each tvt_ attribute that is present into it or
 * into local layout values, and then passes either an inflated tvt_layout view or the config to
 * addTagView or addTagConfig. Each public family has one fullest method, which calls its Impl
 * function inside apply and returns this. The shorter overloads only fill in fixed values and
 * delegate, directly or through another overload.
 */
package com.pelreza.tagtextview.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.pelreza.tagtextview.R
import com.pelreza.tagtextview.addTagConfigImpl
import com.pelreza.tagtextview.addTagViewImpl
import com.pelreza.tagtextview.applyTagConfigBlockImpl
import com.pelreza.tagtextview.applyTagConfigFifthImpl
import com.pelreza.tagtextview.applyTagConfigFirstImpl
import com.pelreza.tagtextview.applyTagConfigFourthImpl
import com.pelreza.tagtextview.applyTagConfigImpl
import com.pelreza.tagtextview.applyTagConfigSecondImpl
import com.pelreza.tagtextview.applyTagConfigSixthImpl
import com.pelreza.tagtextview.applyTagConfigThirdImpl
import com.pelreza.tagtextview.replaceTagConfigImpl
import com.pelreza.tagtextview.replaceTagTextConfigImpl
import com.pelreza.tagtextview.replaceTagTextViewImpl
import com.pelreza.tagtextview.replaceTagViewImpl
import com.pelreza.tagtextview.setDeleteLineImpl
import com.pelreza.tagtextview.setDeleteLineTextImpl
import com.pelreza.tagtextview.setSpecificTextColorImpl
import com.pelreza.tagtextview.setSpecificTextImpl
import com.pelreza.tagtextview.setUnderlineImpl
import com.pelreza.tagtextview.setUnderlineTextImpl
import com.pelreza.tagtextview.setUrlSpanImpl
import com.pelreza.tagtextview.config.LinkType
import com.pelreza.tagtextview.config.Orientation
import com.pelreza.tagtextview.config.TagConfig
import com.pelreza.tagtextview.config.Type

open class TagTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Holds the config built from XML. It stays null when tvt_type is missing or matches no Type
     * ordinal, and then every attribute handler that writes through it is skipped.
     */
    private var tagConfig: TagConfig? = null

    init {
        // This runs after the superclass constructor, so text from the standard text attribute is
        // already set when the XML tag is added. A view created in code with only a Context has
        // null attrs and gets no tag here.
        attrs?.let { parseAttributes(it) }
    }

    /**
     * 解析XML属性
     */
    private fun parseAttributes(attrs: AttributeSet) {
        // Every read below goes through this TypedArray, which is recycled only after the tag has
        // been handed off at the end of the method.
        val a: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.TagTextView)

        // -1 is returned when tvt_type is absent; it falls into the else branch and leaves
        // tagConfig null.
        val typeValue = a.getInt(R.styleable.TagTextView_tvt_type, -1)

        // The XML integer is compared with each Type constant's ordinal, so the attribute's enum
        // values must follow the declaration order of Type. Reordering Type would silently change
        // which kind the XML selects.
        tagConfig = when (typeValue) {
            Type.TEXT.ordinal -> TagConfig(Type.TEXT)
            Type.IMAGE.ordinal -> TagConfig(Type.IMAGE)
            Type.TEXT_IMAGE.ordinal -> TagConfig(Type.TEXT_IMAGE)
            else -> null
        }

        // These locals hold position, align and margins apart from tagConfig, because the
        // tvt_layout branch needs them even when tagConfig is null. Without a config they start at
        // 0, 1, 0 and 0.
        var position = tagConfig?.position ?: 0
        var align = tagConfig?.align ?: 1
        align = tagConfig?.align ?: align
        var marginLeft = tagConfig?.marginLeft ?: 0
        var marginRight = tagConfig?.marginRight ?: 0

        // Only tvt_layout sets this; when it is non-null it takes precedence over tagConfig at the
        // end of the method.
        var view: View? = null

        // indexCount and getIndex cover only the attributes actually given, so any TagConfig field
        // whose attribute is absent keeps whatever value it already had.
        for (i in 0 until a.indexCount) {
            val attr = a.getIndex(i)

            // Most branches write only through tagConfig?.let and do nothing when there is no
            // config. tvt_position, tvt_align and the two margins also update the locals, and
            // tvt_layout needs no config at all.
            when (attr) {
                // getDimension returns the resolved size in pixels as a Float, so dp or sp values
                // are already converted here.
                R.styleable.TagTextView_tvt_radius -> tagConfig?.let {
                    it.radius = a.getDimension(attr, 0f)
                }

                R.styleable.TagTextView_tvt_left_top_radius -> tagConfig?.let {
                    it.leftTopRadius = a.getDimension(attr, 0f)
                }

                R.styleable.TagTextView_tvt_left_bottom_radius -> tagConfig?.let {
                    it.leftBottomRadius = a.getDimension(attr, 0f)
                }

                R.styleable.TagTextView_tvt_right_top_radius -> tagConfig?.let {
                    it.rightTopRadius = a.getDimension(attr, 0f)
                }

                R.styleable.TagTextView_tvt_right_bottom_radius -> tagConfig?.let {
                    it.rightBottomRadius = a.getDimension(attr, 0f)
                }

                // The padding fields are Int, so the pixel value is truncated toward zero; for
                // example, 10.5px becomes 10.
                R.styleable.TagTextView_tvt_padding -> tagConfig?.let {
                    it.padding = a.getDimension(attr, 0f).toInt()
                }

                R.styleable.TagTextView_tvt_top_padding -> tagConfig?.let {
                    it.topPadding = a.getDimension(attr, 0f).toInt()
                }

                R.styleable.TagTextView_tvt_right_padding -> tagConfig?.let {
                    it.rightPadding = a.getDimension(attr, 0f).toInt()
                }

                R.styleable.TagTextView_tvt_bottom_padding -> tagConfig?.let {
                    it.bottomPadding = a.getDimension(attr, 0f).toInt()
                }

                R.styleable.TagTextView_tvt_left_padding -> tagConfig?.let {
                    it.leftPadding = a.getDimension(attr, 0f).toInt()
                }

                R.styleable.TagTextView_tvt_background_color -> tagConfig?.let {
                    it.backgroundColor = a.getColor(attr, Color.TRANSPARENT)
                }

                R.styleable.TagTextView_tvt_background_img -> tagConfig?.let {
                    it.backgroundImg = a.getDrawable(attr)
                }

                R.styleable.TagTextView_tvt_start_gradient_background_color -> tagConfig?.let {
                    it.startGradientBackgroundColor = a.getColor(attr, Color.TRANSPARENT)
                }

                R.styleable.TagTextView_tvt_end_gradient_background_color -> tagConfig?.let {
                    it.endGradientBackgroundColor = a.getColor(attr, Color.TRANSPARENT)
                }

                R.styleable.TagTextView_tvt_stroke_width -> tagConfig?.let {
                    it.strokeWidth = a.getDimension(attr, 0f).toInt()
                }

                R.styleable.TagTextView_tvt_stroke_color -> tagConfig?.let {
                    it.strokeColor = a.getColor(attr, Color.GRAY)
                }

                R.styleable.TagTextView_tvt_text_size -> {
                    val textSize = a.getDimension(attr, 0f)
                    // A size of exactly 0 counts as not set, so tvt_text_size="0dp" leaves the
                    // config's existing textSize in place instead of zeroing it.
                    if (textSize != 0f) {
                        tagConfig?.let { it.textSize = textSize }
                    }
                }

                R.styleable.TagTextView_tvt_text_color -> tagConfig?.let {
                    it.textColor = a.getColor(attr, Color.GRAY)
                }

                R.styleable.TagTextView_tvt_width -> tagConfig?.let {
                    it.width = a.getDimension(attr, 0f).toInt()
                }

                R.styleable.TagTextView_tvt_height -> {
                    val height = a.getDimension(attr, 0f).toInt()
                    tagConfig?.let { it.height = height }
                }

                // The value goes both to the local align, which a tvt_layout view uses, and to the
                // config.
                R.styleable.TagTextView_tvt_align -> {
                    align = a.getInt(attr, 1)
                    tagConfig?.let { it.align = align }
                }

                R.styleable.TagTextView_tvt_text -> tagConfig?.let {
                    // A null string result becomes empty text rather than null.
                    it.text = a.getString(attr) ?: ""
                }

                R.styleable.TagTextView_tvt_image_resource -> tagConfig?.let {
                    it.imageDrawable = a.getDrawable(attr)
                }

                R.styleable.TagTextView_tvt_position -> {
                    // Like align, position feeds both the local used for a layout view and the
                    // config.
                    position = a.getInt(attr, 0)
                    tagConfig?.let { it.position = position }
                }

                R.styleable.TagTextView_tvt_margin_left -> {
                    // Margins are truncated to whole pixels and stored in both the local and the
                    // config.
                    marginLeft = a.getDimension(attr, 0f).toInt()
                    tagConfig?.let { it.marginLeft = marginLeft }
                }

                R.styleable.TagTextView_tvt_margin_right -> {
                    marginRight = a.getDimension(attr, 0f).toInt()
                    tagConfig?.let { it.marginRight = marginRight }
                }

                R.styleable.TagTextView_tvt_text_margin_image -> tagConfig?.let {
                    it.textMarginImage = a.getDimension(attr, 0f).toInt()
                }

                R.styleable.TagTextView_tvt_layout -> {
                    val resId = a.getResourceId(attr, 0)
                    // A resource id of 0 means there is no layout reference, so nothing is
                    // inflated. The layout is inflated with a null parent, so the layout_
                    // attributes on its root are not turned into LayoutParams. This step runs
                    // whether or not tvt_type produced a config.
                    if (resId != 0) {
                        view = inflate(context, resId, null)
                    }
                }

                R.styleable.TagTextView_tvt_image_align_text -> {
                    val orientationValue =
                        a.getInt(attr, Orientation.LEFT.ordinal)
                    tagConfig?.let {
                        // Matching is again by ordinal, so Orientation's declaration order must
                        // match the XML enum. Any unmatched integer falls back to LEFT, which is
                        // also the default, so an out-of-range value cannot fail here.
                        it.imageAlignText = when (orientationValue) {
                            Orientation.TOP.ordinal -> Orientation.TOP
                            Orientation.RIGHT.ordinal -> Orientation.RIGHT
                            Orientation.BOTTOM.ordinal -> Orientation.BOTTOM
                            else -> Orientation.LEFT
                        }
                    }
                }

                R.styleable.TagTextView_tvt_drawable_zoom_type -> {
                    // The value is stored as a raw Int with no range check.
                    val drawableZoomType = a.getInt(attr, 0)
                    tagConfig?.let { it.drawableZoomType = drawableZoomType }
                }

                R.styleable.TagTextView_tvt_image_width -> tagConfig?.let {
                    it.imageWidth = a.getDimension(attr, -2f).toInt()
                }

                R.styleable.TagTextView_tvt_image_height -> tagConfig?.let {
                    it.imageHeight = a.getDimension(attr, -2f).toInt()
                }
            }
        }

        // A tvt_layout view takes precedence, so if both tvt_layout and tvt_type are set, the
        // built config is never added. The view gets the local position, align and margins, and no
        // click listener. Example: tvt_layout with tvt_position="3" and no tvt_type leads to
        // addTagView(view, 3, 1, 0, 0).
        if (view != null) {
            this.addTagView(view, position, align, marginLeft, marginRight)
        } else {
            // A one-argument call resolves to the addTagConfig overload without defaults, which
            // passes a null listener.
            tagConfig?.let { this.addTagConfig(it) }
        }

        // Nothing may read from a after this line, because recycle hands the array back for reuse.
        a.recycle()
    }

    /**
     * 在指定位置添加标签View
     * @param view 要添加到文本中的View
     * @param position 插入的位置
     * @param align 对齐方式
     * @param marginLeft 左边距
     * @param marginRight 右边距
     * @param onClickListener 点击事件
     */
    fun addTagView(
        view: View,
        position: Int = 0,
        align: Int = 1,
        marginLeft: Int = 0,
        marginRight: Int = 0,
        onClickListener: (() -> Unit)? = null
    ): TagTextView =
        apply { addTagViewImpl(view, position, align, marginLeft, marginRight, onClickListener) }

    fun addTagViewDefault(view: View) = addTagView(view)

    /**
     * Margins stay 0 and no listener is attached.
     */
    fun addTagAligned(view: View, position: Int, align: Int) = addTagView(view, position, align)

    /**
     * Align stays 1 and margins stay 0.
     */
    fun addTagWithPosition(view: View, position: Int) = addTagView(view, position)

    /**
     * marginRight stays 0 and no listener is attached.
     */
    fun addTagWithMargin(view: View, position: Int, align: Int, marginLeft: Int) =
        addTagView(view, position, align, marginLeft)

    /**
     * Identical to addTagView without a listener; the last two values are the left and right
     * margins.
     */
    fun addTagWithPadding(
        view: View, position: Int, align: Int,
        marginLeft: Int, marginRight: Int
    ) = addTagView(view, position, align, marginLeft, marginRight)

    /**
     * 给文本添加链接
     * @param startIndex 起始位置
     * @param endIndex 结束位置
     * @param type 链接类型
     * @param linkText 链接地址
     * @param color 文本颜色
     * @param isUnderlineText 是否显示下划线
     */
    fun setUrlSpanFull(
        startIndex: Int,
        endIndex: Int,
        type: LinkType,
        linkText: String,
        @ColorInt color: Int? = null,
        isUnderlineText: Boolean = false
    ): TagTextView =
        apply { setUrlSpanImpl(startIndex, endIndex, type, linkText, color, isUnderlineText) }

    /**
     * No color override (null) is passed, and no underline.
     */
    fun setUrlSpan(startIndex: Int, endIndex: Int, type: LinkType, linkText: String) =
        setUrlSpanFull(startIndex, endIndex, type, linkText)

    /**
     * Underline stays false.
     */
    fun setUrlSpanWithColor(
        startIndex: Int, endIndex: Int, type: LinkType,
        linkText: String, @ColorInt color: Int?
    ) = setUrlSpanFull(startIndex, endIndex, type, linkText, color)

    /**
     * 在TextView的指定位置添加文本或图片
     * @param config 标签配置
     * @param onClickListener 点击事件
     */
    fun addTagConfig(config: TagConfig, onClickListener: (() -> Unit)? = null): TagTextView =
        apply { addTagConfigImpl(config, onClickListener) }

    /**
     * A one-argument call resolves to this overload rather than the defaulted one above, because
     * it needs no default values. It must therefore pass null explicitly; addTagConfig(config)
     * here would call itself.
     */
    fun addTagConfig(config: TagConfig): TagTextView = addTagConfig(config, null)

    /**
     * setUnderlineText(null) resolves to the single-parameter overload below, which adds isFirst
     * true and an empty click.
     */
    fun setUnderlineDefault() = setUnderlineText(null)

    /**
     * 截取指定起始位置下划线并添加点击事件
     * @param startIndex 起始位置
     * @param endIndex 结束位置
     * @param click 点击事件
     */
    fun setUnderline(startIndex: Int, endIndex: Int, click: () -> Unit = {}): TagTextView =
        apply { setUnderlineImpl(startIndex, endIndex, click) }

    /**
     * The click is an empty lambda.
     */
    fun setUnderlineRange(startIndex: Int, endIndex: Int) = setUnderline(startIndex, endIndex)

    /**
     * Returns this explicitly instead of using apply, with the same result. A call with only a
     * trailing lambda, applyTagConfig { ... }, resolves to this overload and not to the one that
     * takes onClickListener.
     */
    fun applyTagConfig(block: TagConfig.() -> Unit): TagTextView {
        applyTagConfigBlockImpl(block)
        return this
    }


    /**
     * The fullest underline-by-text entry. A null underlineText is passed to setUnderlineTextImpl
     * unchanged.
     */
    fun setUnderlineText(
        underlineText: String? = null,
        isFirst: Boolean = true,
        click: () -> Unit = {}
    ): TagTextView =
        apply { setUnderlineTextImpl(underlineText, isFirst, click) }

    /**
     * Passing all three arguments targets the overload above; a one-argument call here would
     * resolve back to this function.
     */
    fun setUnderlineText(underlineText: String?): TagTextView =
        setUnderlineText(underlineText, true, click = {})

    /**
     * The click stays an empty lambda.
     */
    fun setUnderlineTextFlag(underlineText: String?, isFirst: Boolean) =
        setUnderlineText(underlineText, isFirst)

    /**
     * @param block tagConfig
     * @param onClickListener 点击事件
     */
    fun applyTagConfig(block: TagConfig.() -> Unit, onClickListener: () -> Unit): TagTextView =
        apply { applyTagConfigImpl(block, onClickListener) }

    /**
     * @param block tagConfig
     */
    fun applyTagConfigFirst(block: TagConfig.() -> Unit): TagTextView =
        apply { applyTagConfigFirstImpl(block) }

    /**
     * @param block tagConfig
     * @param onClickListener 点击事件
     */
    fun applyTagConfigSecond(
        block: TagConfig.() -> Unit,
        onClickListener: () -> Unit
    ): TagTextView =
        apply { applyTagConfigSecondImpl(block, onClickListener) }

    /**
     * @param block tagConfig
     */
    fun applyTagConfigThird(block: TagConfig.() -> Unit): TagTextView =
        apply { applyTagConfigThirdImpl(block) }

    /**
     * @param block tagConfig
     * @param onClickListener 点击事件
     */
    fun applyTagConfigFourth(
        block: TagConfig.() -> Unit, onClickListener: () -> Unit
    ): TagTextView = apply { applyTagConfigFourthImpl(block, onClickListener) }

    /**
     * 在指定位置替换指定View
     * @param startIndex 起始位置
     * @param endIndex 结束位置
     * @param view 要添加到文本中的View
     * @param align 对齐方式
     * @param marginLeft 左边距
     * @param marginRight 右边距
     * @param onClickListener 点击事件
     */
    fun replaceTagViewWithClick(
        startIndex: Int,
        endIndex: Int,
        view: View,
        align: Int = 1,
        marginLeft: Int = 0,
        marginRight: Int = 0,
        onClickListener: (() -> Unit)? = null
    ): TagTextView = apply {
        // align and both margins are all Int, so the argument order here must match
        // replaceTagViewImpl exactly; a swapped pair would still compile.
        replaceTagViewImpl(
            startIndex,
            endIndex,
            view,
            align,
            marginLeft,
            marginRight,
            onClickListener
        )
    }

    /**
     * Uses align 1, zero margins and no listener.
     */
    fun replaceTagView(startIndex: Int, endIndex: Int, view: View) =
        replaceTagViewWithClick(startIndex, endIndex, view)

    fun replaceTagViewAligned(startIndex: Int, endIndex: Int, view: View, align: Int) =
        replaceTagViewWithClick(startIndex, endIndex, view, align)

    /**
     * marginRight stays 0 and no listener is attached.
     */
    fun replaceTagViewWithMargin(
        startIndex: Int, endIndex: Int, view: View, align: Int, marginLeft: Int
    ) = replaceTagViewWithClick(startIndex, endIndex, view, align, marginLeft)

    /**
     * Only the click listener is left at its default of null.
     */
    fun replaceTagViewWithPadding(
        startIndex: Int, endIndex: Int, view: View,
        align: Int, marginLeft: Int, marginRight: Int
    ) = replaceTagViewWithClick(startIndex, endIndex, view, align, marginLeft, marginRight)

    /**
     * 在TextView的指定位置替换为文本或图片
     * @param startIndex 起始位置
     * @param endIndex 结束位置
     * @param config 标签配置
     * @param onClickListener 点击事件
     */
    fun replaceTagConfigWithClick(
        startIndex: Int,
        endIndex: Int,
        config: TagConfig,
        onClickListener: (() -> Unit)? = null
    ): TagTextView = apply { replaceTagConfigImpl(startIndex, endIndex, config, onClickListener) }

    /**
     * The listener is passed explicitly as null, which gives the same result as the default.
     */
    fun replaceTagConfig(startIndex: Int, endIndex: Int, config: TagConfig) =
        replaceTagConfigWithClick(startIndex, endIndex, config, null)

    /**
     * 查找指定文本，并在指定文本处替换指定View
     * @param tagText 查找的文本
     * @param view 要添加到文本中的View
     * @param isFirst 是否替换第一个匹配项
     * @param align 对齐方式
     * @param marginLeft 左边距
     * @param marginRight 右边距
     * @param onClickListener 点击事件
     */
    fun replaceTagTextViewWithClick(
        tagText: String,
        view: View,
        isFirst: Boolean = true,
        align: Int = 1,
        marginLeft: Int = 0,
        marginRight: Int = 0,
        onClickListener: (() -> Unit)? = null
    ): TagTextView = apply {
        // The same positional-Int caution applies, and isFirst comes before align in the forwarded
        // list.
        replaceTagTextViewImpl(
            tagText,
            view,
            isFirst,
            align,
            marginLeft,
            marginRight,
            onClickListener
        )
    }

    /**
     * Replaces with isFirst true, align 1, zero margins and no listener.
     */
    fun replaceTagTextView(tagText: String, view: View) =
        replaceTagTextViewWithClick(tagText, view)

    fun replaceTagTextViewFlag(tagText: String, view: View, isFirst: Boolean) =
        replaceTagTextViewWithClick(tagText, view, isFirst)

    fun replaceTagTextViewAligned(tagText: String, view: View, isFirst: Boolean, align: Int) =
        replaceTagTextViewWithClick(tagText, view, isFirst, align)

    fun replaceTagTextViewWithMargin(
        tagText: String, view: View, isFirst: Boolean, align: Int,
        marginLeft: Int
    ) = replaceTagTextViewWithClick(tagText, view, isFirst, align, marginLeft)

    /**
     * Only the listener is left at its default of null.
     */
    fun replaceTagTextViewWithPadding(
        tagText: String, view: View, isFirst: Boolean,
        align: Int, marginLeft: Int, marginRight: Int
    ) = replaceTagTextViewWithClick(
        tagText,
        view,
        isFirst,
        align,
        marginLeft,
        marginRight
    )

    /**
     * 查找指定文本，在指定文本处替换为文本或图片
     * @param tagText 查找的文本
     * @param config 配置
     * @param isFirst 是否替换第一个匹配项
     * @param onClickListener 点击事件
     */
    fun replaceTagTextConfigWithClick(
        tagText: String,
        config: TagConfig,
        isFirst: Boolean = true,
        onClickListener: (() -> Unit)? = null
    ): TagTextView = apply { replaceTagTextConfigImpl(tagText, config, isFirst, onClickListener) }

    /**
     * Goes through replaceTagTextConfigFlag with isFirst true, which then uses the default null
     * listener.
     */
    fun replaceTagTextConfig(tagText: String, config: TagConfig) =
        replaceTagTextConfigFlag(tagText, config, true)

    fun replaceTagTextConfigFlag(tagText: String, config: TagConfig, isFirst: Boolean) =
        replaceTagTextConfigWithClick(tagText, config, isFirst)

    /**
     * 对指定范围设置中划线并添加点击事件
     * @param startIndex 起始位置
     * @param endIndex 结束位置
     * @param color 颜色
     * @param click 点击事件
     */
    fun setDeleteLineWithClick(
        startIndex: Int, endIndex: Int, @ColorInt color: Int? = null,
        click: () -> Unit = {}
    ): TagTextView = apply { setDeleteLineImpl(startIndex, endIndex, color, click) }

    /**
     * Passes a null deleteLineText with isFirst true, no color and an empty click.
     * setDeleteLineTextImpl decides how null text is handled.
     */
    fun setDeleteLineDefault() = setDeleteLineTextWithClick(null)

    /**
     * 对文本设置中划线
     * @param deleteLineText 中划线文本
     * @param isFirst 是否绑定第一个匹配项
     * @param color 文本颜色
     * @param click 点击事件
     */
    fun setDeleteLineTextWithClick(
        deleteLineText: String? = null,
        isFirst: Boolean = true,
        @ColorInt color: Int? = null,
        click: () -> Unit = {}
    ): TagTextView = apply { setDeleteLineTextImpl(deleteLineText, isFirst, color, click) }

    /**
     * Goes through the three-parameter overload with isFirst true and color null, which then fills
     * in the empty click.
     */
    fun setDeleteLineText(deleteLineText: String?): TagTextView =
        setDeleteLineText(deleteLineText, true, null)

    /**
     * Color stays null and the click is empty.
     */
    fun setDeleteLineText(deleteLineText: String?, isFirst: Boolean) =
        setDeleteLineTextWithClick(deleteLineText, isFirst)

    /**
     * Only the click falls back to the empty default.
     */
    fun setDeleteLineText(deleteLineText: String?, isFirst: Boolean, @ColorInt color: Int?) =
        setDeleteLineTextWithClick(deleteLineText, isFirst, color)

    /**
     * 设置指定范围文字颜色和下划线
     * @param color 颜色
     * @param startIndex 起始位置
     * @param endIndex 终点位置
     * @param isUnderlineText 是否绘制下划线
     * @param click 点击事件
     */
    fun setSpecificTextColorWithClick(
        @ColorInt color: Int, startIndex: Int, endIndex: Int,
        isUnderlineText: Boolean = false, click: () -> Unit = {}
    ): TagTextView =
        apply { setSpecificTextColorImpl(color, startIndex, endIndex, isUnderlineText, click) }

    /**
     * Underline is off and the click is empty.
     */
    fun setSpecificTextColor(@ColorInt color: Int, startIndex: Int, endIndex: Int) =
        setSpecificTextColorWithClick(color, startIndex, endIndex)

    /**
     * The click is left as the empty default.
     */
    fun setSpecificTextColorFlag(
        @ColorInt color: Int, startIndex: Int, endIndex: Int, isUnderlineText: Boolean
    ) = setSpecificTextColorWithClick(color, startIndex, endIndex, isUnderlineText)

    /**
     * @param block tagConfig
     */
    fun applyTagConfigFifth(block: TagConfig.() -> Unit): TagTextView =
        apply { applyTagConfigFifthImpl(block) }

    /**
     * 设置指定文本的颜色
     * @param color 颜色
     * @param specificText 文本
     * @param isFirst 是否绑定第一个匹配项
     * @param isUnderlineText 是否绘制下划线
     * @param click 点击事件
     */
    fun setSpecificTextWithClick(
        @ColorInt color: Int, specificText: String,
        isFirst: Boolean = true, isUnderlineText: Boolean = false, click: () -> Unit = {}
    ): TagTextView =
        apply { setSpecificTextImpl(color, specificText, isFirst, isUnderlineText, click) }

    /**
     * Goes through setSpecificTextFlags with isFirst true and no underline, then to
     * setSpecificTextWithClick with an empty click.
     */
    fun setSpecificText(@ColorInt color: Int, specificText: String) =
        setSpecificTextFlags(color, specificText, true, false)

    /**
     * Underline stays false.
     */
    fun setSpecificTextFlag(@ColorInt color: Int, specificText: String, isFirst: Boolean) =
        setSpecificTextFlags(color, specificText, isFirst, false)

    /**
     * The click is left as the empty default lambda.
     */
    fun setSpecificTextFlags(
        @ColorInt color: Int, specificText: String,
        isFirst: Boolean, isUnderlineText: Boolean
    ) = setSpecificTextWithClick(color, specificText, isFirst, isUnderlineText)


    /**
     * @param block tagConfig
     * @param onClickListener 点击事件
     */
    fun applyTagConfigSixth(block: TagConfig.() -> Unit, onClickListener: () -> Unit): TagTextView =
        apply { applyTagConfigSixthImpl(block, onClickListener) }
}
