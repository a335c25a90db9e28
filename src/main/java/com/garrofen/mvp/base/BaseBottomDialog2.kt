/*
 * Base for bottom sheet dialogs. onCreate inflates the subclass layout, sizes the window to the
 * full screen width, pins it to the bottom with a transparent background and the bottom animation,
 * and then calls findViews, initData and setupListeners in that order. That order lets subclasses
 * bind their lateinit views before initializing or wiring them.
 */
package com.garrofen.mvp.base

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.garrofen.R

abstract class BaseBottomDialog2(context: Context) : Dialog(context, R.style.BaseBottomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置 Dialog 的窗口样式和动画
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        // 设置对话框视图
        setContentView(getLayoutId())

        window?.apply {
            attributes = attributes.apply {
                // Takes the width from the current display metrics so the sheet spans the screen
                // from edge to edge.
                width = context.resources.displayMetrics.widthPixels
            }
            // Keeps the content clear of the keyboard, with adjustResize on all versions and
            // inset fitting on API 30+.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                setDecorFitsSystemWindows(true)
                @Suppress("DEPRECATION")
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            } else {
                @Suppress("DEPRECATION")
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
            // Combined with the full width above, bottom gravity makes the window sit flush
            // against the bottom edge.
            setGravity(Gravity.BOTTOM)

            // With a transparent window background, only the inflated layout's own background is
            // drawn.
            setBackgroundDrawableResource(android.R.color.transparent)
            setWindowAnimations(R.style.BaseBottomDialog_Animation)
        }

        // 找到视图
        findViews()

        // 初始化数据
        initData()

        // 设置事件监听器
        setupListeners()
    }

    abstract fun getLayoutId(): Int

    abstract fun initData()

    abstract fun setupListeners()

    abstract fun findViews()
}
