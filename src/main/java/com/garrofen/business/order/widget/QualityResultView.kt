/*
 * Shows a quality-check summary with pass and fail counts and a result list that starts collapsed
 * to three items. setData keeps the full list and gives the adapter only a preview. Tapping either
 * the see-all text or the arrow then swaps in the full list and hides both controls. The adapter
 * must exist before setData runs, and init ensures this by building it during construction.
 */
package com.garrofen.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrofen.R
import com.garrofen.business.order.adapter.QualityResultAdapter
import com.garrofen.business.order.bean.QualityInfoV2Bean
import com.garrofen.common.ext.inflateLayout
import com.garrofen.common.ext.setGone
import com.garrofen.common.ext.setSingleClickHandler

class QualityResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var tvNotPass: TextView
    private lateinit var tvPass: TextView
    private lateinit var tvSeeAll: TextView
    private lateinit var rvQuality: RecyclerView
    private lateinit var ivDownArrow: ImageView
    private lateinit var qualityResultAdapter: QualityResultAdapter

    /**
     * Holds the full list from the last setData call, which showAllResults reads. A null value
     * leaves nothing to expand.
     */
    private var qualityList: List<QualityInfoV2Bean>? = null

    init {
        findViews()
        initViews()
    }

    private fun findViews() {
        val view = context.inflateLayout(R.layout.view_quality_result, this, true)
        tvNotPass = view.findViewById(R.id.tv_not_pass)
        tvPass = view.findViewById(R.id.tv_pass)
        rvQuality = view.findViewById(R.id.rv_quality)
        tvSeeAll = view.findViewById(R.id.tv_see_all)
        ivDownArrow = view.findViewById(R.id.iv_down_arrow)
    }

    private fun initClickListeners() {
        tvSeeAll.setSingleClickHandler { showAllResults() }
        ivDownArrow.setSingleClickHandler { showAllResults() }
    }

    private fun initViews() {
        initClickListeners()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        rvQuality.layoutManager = LinearLayoutManager(context)
        qualityResultAdapter = QualityResultAdapter.create()
        rvQuality.adapter = qualityResultAdapter
    }

    /**
     * Both triggers hide themselves, so the full list is pushed at most once per setData. A null
     * stored list leaves the view unchanged.
     */
    private fun showAllResults() {
        qualityList?.let { list ->
            qualityResultAdapter.setList(list)
            tvSeeAll.setGone(true)
            ivDownArrow.setGone(true)
        }
    }

    fun setData(list: List<QualityInfoV2Bean>?) {
        qualityList = list
        // 最多先展示前三条
        val qualityList: List<QualityInfoV2Bean> = if (list != null && list.size >= 3) {
            list.subList(0, 3)
        } else {
            list ?: arrayListOf()
        }
        qualityResultAdapter.setList(qualityList)
        if (list == null) {
            tvSeeAll.setGone(true)
            ivDownArrow.setGone(true)
        } else {
            tvSeeAll.setGone(list.size <= 3)
            ivDownArrow.setGone(list.size <= 3)
        }
        var passCount = 0
        list?.forEach {
            // match is nullable, so a null value counts as not passed. For example, five items
            // with two true values give a pass count of 2 and a not-pass count of 3.
            if (it.match == true) {
                passCount++
            }
        }

        // For a null list, notPassCount is null, so tvNotPass gets null text while tvPass shows 0.
        val notPassCount: Int? = list?.size?.minus(passCount)
        tvNotPass.text = notPassCount?.toString()
        tvPass.text = passCount.toString()
    }
}
