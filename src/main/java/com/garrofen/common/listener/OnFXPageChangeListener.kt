/*
 * Adapts ViewPager's three page-change callbacks to handle-prefixed methods. Subclasses must
 * implement page selection, while the scroll-state and scroll-progress handlers do nothing by
 * default, so a subclass overrides only what it needs.
 */
package com.garrofen.common.listener

import androidx.viewpager.widget.ViewPager

/**
 * Page Change Listener
 */
abstract class OnFXPageChangeListener : ViewPager.OnPageChangeListener {

    /** 页面被选中时调用  */
    abstract fun handlePageSelected(position: Int)

    override fun onPageScrollStateChanged(state: Int) {
        handleScrollStateChanged(state)
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        // Arguments pass through unchanged, so positionOffset keeps ViewPager's fraction toward
        // the next page, from 0 up to but not including 1.
        handlePageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        handlePageSelected(position)
    }

    /**
     * 当滑动状态改变时调用
     */
    open fun handleScrollStateChanged(state: Int) {}

    /**
     * @param positionOffset  当前页面偏移的百分比
     * @param position        当前页面，及你点击滑动的页面
     * @param positionOffsetPixels 当前页面偏移的像素位置
     */
    open fun handlePageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

}
