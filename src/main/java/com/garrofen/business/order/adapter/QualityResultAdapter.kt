/*
 * Binds each quality check item to a row. The row shows the item's title, its origin and bill
 * valuation values as space-joined text, and a pass or warning icon chosen by whether the item
 * matches. The create() factory builds rows from the item_quality_result layout.
 */
package com.garrofen.business.order.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrofen.R
import com.garrofen.business.order.bean.QualityInfoV2Bean

class QualityResultAdapter(layoutResId: Int) :
    BaseQuickAdapter<QualityInfoV2Bean, BaseViewHolder>(layoutResId) {

    // Joins the values, each followed by a space
    private fun joinValues(list: List<String>?): String {
        val sb = StringBuilder()
        // A null list yields an empty string. A non-empty list keeps a trailing space, so ["A",
        // "B"] gives "A B ".
        if (list != null) {
            for (s in list) {
                sb.append(s)
                sb.append(" ")
            }
        }
        return sb.toString()
    }

    override fun convert(holder: BaseViewHolder, item: QualityInfoV2Bean) {
        val tvItems: TextView = holder.getView(R.id.tv_check)
        val ivCheckResult: ImageView = holder.getView(R.id.iv_warning)
        val tvOldCheckResult: TextView = holder.getView(R.id.tv_check_result)
        val tvNewCheckResult: TextView = holder.getView(R.id.tv_now_check_result)

        tvItems.text = item.title
        tvOldCheckResult.text = joinValues(item.originValuationValues)
        tvNewCheckResult.text = joinValues(item.billValuationValues)
        // match is nullable, so a null match shows the warning icon just as false does.
        if (item.match == true) {
            ivCheckResult.setImageResource(R.mipmap.round_pass)
        } else {
            ivCheckResult.setImageResource(R.mipmap.round_warning)
        }
    }

    companion object {

        @JvmStatic
        fun create(): QualityResultAdapter = QualityResultAdapter(R.layout.item_quality_result)
    }
}
