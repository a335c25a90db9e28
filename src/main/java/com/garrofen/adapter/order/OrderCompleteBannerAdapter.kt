/*
 * Supplies the pages of a banner shown after an order completes; every page uses one layout and
 * loads the bean's imgUrl into its iv_guide image view.
 */
package com.garrofen.adapter.order

import android.widget.ImageView
import com.pelreza.imageload.loader.ImageLoader
import com.garrofen.R
import com.garrofen.bean.order.OrderCompleteTMBannerBean
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

// 订单完成后的banner
public class OrderCompleteBannerAdapter :
    BaseBannerAdapter<OrderCompleteTMBannerBean?>() {

    /**
     * viewType is ignored, so every page shares item_order_complete_banner.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_order_complete_banner
    }

    override fun bindData(
        holder: BaseViewHolder<OrderCompleteTMBannerBean?>?,
        data: OrderCompleteTMBannerBean?,
        position: Int,
        pageSize: Int
    ) {
        // If the holder is null or it has no iv_guide view, loading is skipped; if data is null, a
        // null URL is passed to the loader.
        val ivBanner = holder?.findViewById<ImageView?>(R.id.iv_guide)
        ivBanner?.let { iv->
            ImageLoader.newBuilder(ivBanner.context).setUrl(data?.imgUrl).intoView(iv)
        }
    }
}
