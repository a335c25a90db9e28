/*
 * A FrameLayout that inflates the loading layout into itself. Its click listener makes it
 * clickable, so it takes taps instead of letting them reach views behind it, and each tap is only
 * logged.
 */
package com.garrofen.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.garrofen.R
import com.garrofen.util.LogUtils

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflateLayout()
        setupClickListener()
    }

    private fun inflateLayout() {
        // attachToRoot is true, so the inflated content becomes a child of this view.
        LayoutInflater.from(context).inflate(R.layout.view_loading, this, true)
    }

    private fun setupClickListener() {
        setOnClickListener(::onLoadingClicked)
    }

    private fun onLoadingClicked(v: View) {
        LogUtils.logMessage("点击了loadingView")
    }
}
