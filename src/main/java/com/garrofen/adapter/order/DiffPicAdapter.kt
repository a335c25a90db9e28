/*
 * Binds a list of image URL strings to item_diff_pic rows, loading each URL into the row's iv_diff
 * view and giving that view a rounded background.
 */
package com.garrofen.adapter.order

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelreza.imageload.loader.ImageLoader
import com.garrofen.R
import com.garrofen.common.ext.setRoundedBackground

public class DiffPicAdapter private constructor(layoutResId: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

    /**
     * Fixes the row layout, so callers build the adapter with no arguments and supply only URLs.
     */
    public constructor() : this(R.layout.item_diff_pic)

    override fun convert(holder: BaseViewHolder, item: String) {
        val ivDiff = holder.getView<ImageView>(R.id.iv_diff)
        ImageLoader.newBuilder(context).setUrl(item).intoView(ivDiff)
        // Sets a radius-4 rounded background in #F8F8F8 on the same view the image loads into.
        ivDiff.setRoundedBackground(4f, "#F8F8F8")
    }
}
