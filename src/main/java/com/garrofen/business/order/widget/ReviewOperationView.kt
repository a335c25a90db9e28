/*
 * Shows a ten-second countdown label on a red rounded background, and its finish callback posts a
 * sticky OrderRefreshEventV2 so order screens can reload. The countdown is tied to the window.
 * Attaching starts it, and detaching disposes it so a view removed early stops counting.
 * startCountDown and stopCountDown are also public, so callers can drive the countdown directly.
 */
package com.garrofen.business.order.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.garrofen.R
import com.garrofen.business.order.event.OrderRefreshEventV2
import com.garrofen.common.AppActivityLifecycleManager
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.setRoundedBackground
import com.garrofen.common.manager.EventBusManager
import com.garrofen.util.RxCountDownUtils
import io.reactivex.disposables.Disposable

class ReviewOperationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var tvDownTime: TextView

    private var countDownDisposable: Disposable? = null

    init {
        findViews()
        initView()
    }

    private fun initView() {
        applyRedStyle()
    }

    private fun findViews() {
        val tag = context.inflateLayout(R.layout.view_review_operation, this, true)
        tvDownTime = tag.findViewById(R.id.tv_down_time)
    }

    private fun applyRedStyle() {
        tvDownTime.setRoundedBackground(4f, "#CE1521")
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountText(sec: Long) {
        // Called with each tick value from RxCountDownUtils. For example, a tick of 7 renders as
        // "7s后自动刷新".
        tvDownTime.text = "$sec" + "s后自动刷新"
    }

    private fun postRefreshEvent() {
        // The event is posted as sticky, so a subscriber that registers after this point still
        // receives the latest refresh event.
        EventBusManager.getInstance().postSticky(OrderRefreshEventV2())
    }

    @SuppressLint("SetTextI18n")
    fun startCountDown() {
        // When there is no top activity, no countdown is created and countDownDisposable keeps its
        // previous value.
        val tag = AppActivityLifecycleManager.instance.getTopActivity() ?: return
        countDownDisposable = RxCountDownUtils.createCountDown(
            tag,
            10L,
            { updateCountText(it) },
            { postRefreshEvent() }
        )
    }

    fun stopCountDown() {
        // The comparison with false also skips a null disposable, so calling stop before start, or
        // calling it twice, does nothing.
        if (countDownDisposable?.isDisposed == false) {
            cancelCountDown()
        }
    }

    private fun cancelCountDown() {
        countDownDisposable?.dispose()
        // Clearing the reference after disposal makes later stop calls skip straight past the
        // check.
        countDownDisposable = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startCountDown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCountDown()
    }
}
