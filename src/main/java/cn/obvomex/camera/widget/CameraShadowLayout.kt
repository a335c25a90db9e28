/*
 * Darkens the whole view with a translucent overlay, cuts a centered hole with rounded corners out
 * of it and outlines the hole with a white border. setCurrentShadow stores the hole's shape in
 * shadow, either a rectangle (Size) or a trapezoid (Triple) measured in pt, and rebuilds
 * contentPath. onSizeChanged rebuilds boundsPath to cover the view and rebuilds contentPath for
 * the new size. onDraw uses both paths on one shared Paint inside an offscreen layer, so the erase
 * step clears only the overlay and not the content beneath it.
 */
package cn.obvomex.camera.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.util.Size
import android.widget.FrameLayout
import com.blankj.utilcode.util.AdaptScreenUtils

/**
 * 比例裁切框
 */
public class CameraShadowLayout : FrameLayout {
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    /**
     * The same corner radius is used for the border and for the hole, so the two rounded outlines
     * line up.
     */
    private val cornerEffect = CornerPathEffect(AdaptScreenUtils.pt2Px(15f).toFloat())

    private val borderWidth = AdaptScreenUtils.pt2Px(2f).toFloat()
    private val borderColor = Color.WHITE
    private val paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#b2000000")
            style = Paint.Style.FILL
        }
    /**
     * Holds only a Size or a Triple. It stays null until the first valid call, and until then no
     * hole is cut.
     */
    private var shadow: Any? = null

    private val contentPath = Path()
    private val boundsPath = Path()

    @JvmOverloads
    public constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attributeSet, defStyleAttr) {
        // FrameLayout skips onDraw by default, so without this the overlay would never be drawn.
        setWillNotDraw(false)
    }

    /**
     * Any other type is ignored and leaves the state unchanged. If the view has not been laid out
     * yet, updateContentPath returns early and onSizeChanged builds the path later.
     */
    private fun setCurrentShadow(size: Any?) {
        if (size is Size) {
            this.shadow = size
        } else if (size is Triple<*, *, *>) {
            this.shadow = size
        } else {
            return
        }
        updateContentPath(width, height)
        postInvalidate()
    }

    /**
     * Two values mean width and height. Three values mean top width, bottom width and height.
     * Lists of any other length are ignored.
     */
    fun setCurrentShadow(size: List<Int>) {
        val sizes =
            when (size.size) {
                2 -> {
                    Size(size[0], size[1])
                }
                3 -> {
                    Triple(size[0], size[1], size[2])
                }
                else -> {
                    null
                }
            }
        if (null == sizes) {
            return
        }
        this.setCurrentShadow(sizes)
    }

    /**
     * Converts pt to px and centers the shape in the given size. For example, a 600x400 px
     * rectangle in a 1000x800 view gives lt (200,200) and rb (800,600). A Triple of 600, 400 and
     * 300 px gives a top edge from 200 to 800 at y=250 and a bottom edge from 300 to 700 at y=550.
     */
    public fun updateContentPath(
        width: Int,
        height: Int,
    ) {
        if (width <= 0 || height <= 0) {
            return
        }
        val shadow = this.shadow ?: return
        val pointRect =
            when (shadow) {
                is Size -> {
                    val adjustWidth = AdaptScreenUtils.pt2Px(shadow.width.toFloat())
                    val adjustHeight = AdaptScreenUtils.pt2Px(shadow.height.toFloat())

                    // 居中
                    val adjustX = (width - adjustWidth) / 2F
                    val adjustY = (height - adjustHeight) / 2F

                    PointRect(
                        PointF(adjustX, adjustY),
                        PointF(adjustX + adjustWidth, adjustY),
                        PointF(adjustX, adjustY + adjustHeight),
                        PointF(adjustX + adjustWidth, adjustY + adjustHeight),
                    )
                }
                is Triple<*, *, *> -> {
                    val firstWidth = AdaptScreenUtils.pt2Px((shadow.first as Int).toFloat())
                    val second =
                        AdaptScreenUtils.pt2Px(
                            (shadow.second as Int).toFloat(),
                        )
                    val third = AdaptScreenUtils.pt2Px((shadow.third as Int).toFloat())

                    val firstX = (width - firstWidth) / 2F
                    val secondX = (width - second) / 2F
                    val y = (height - third) / 2F

                    PointRect(
                        PointF(firstX, y),
                        PointF(firstX + firstWidth, y),
                        PointF(secondX, y + third),
                        PointF(secondX + second, y + third),
                    )
                }
                else -> throw IllegalStateException("不支持的格式")
            }
        val lt = pointRect.lt
        val rt = pointRect.rt
        val lb = pointRect.lb
        val rb = pointRect.rb

        // The corners are visited in the order lt, rt, rb, lb so the outline goes around the shape
        // without crossing itself.
        contentPath.reset()
        contentPath.moveTo(lt.x, lt.y)
        contentPath.lineTo(rt.x, rt.y)
        contentPath.lineTo(rb.x, rb.y)
        contentPath.lineTo(lb.x, lb.y)
        contentPath.close()
    }

    override fun onDraw(canvas: Canvas) {
        // 保存画布的状态
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawPath(boundsPath, paint)

        // The overlay fill and the border share one Paint, so its fill settings are saved here and
        // restored after the border is drawn.
        val strokeWidth = paint.strokeWidth
        val strokeCap = paint.strokeCap
        val color = paint.color
        val paintStyle = paint.style
        val pathEffect = paint.pathEffect

        // A stroke is centered on the path, and the inner half is erased by the hole fill below.
        // That leaves borderWidth showing outside the hole.
        paint.strokeWidth = borderWidth * 2
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.pathEffect = cornerEffect
        canvas.drawPath(contentPath, paint)

        paint.strokeWidth = strokeWidth
        paint.strokeCap = strokeCap
        paint.color = color
        paint.style = paintStyle
        paint.pathEffect = pathEffect

        // 挖空圆角裁切区域
        paint.xfermode = clearXfermode
        paint.pathEffect = cornerEffect
        canvas.drawPath(contentPath, paint)

        // 清空样式
        paint.xfermode = null
        paint.pathEffect = null

        // 恢复画布状态
        canvas.restoreToCount(saveCount)
    }

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int,
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Covers the full view so the overlay fill darkens everything outside the hole.
        boundsPath.apply {
            reset()
            moveTo(0f, 0f)
            lineTo(w.toFloat(), 0f)
            lineTo(w.toFloat(), h.toFloat())
            lineTo(0f, h.toFloat())
            close()
        }
        updateContentPath(w, h)
    }

    /**
     * Corners are named left-top, right-top, left-bottom and right-bottom.
     */
    data class PointRect(val lt: PointF, val rt: PointF, val lb: PointF, val rb: PointF)
}
