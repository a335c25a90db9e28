/*
 * Shows the completion panel of an order: it inflates its layout, fills the status, operator and
 * guide texts and an image banner from an OrderCompleteTMBean, and turns two buttons into server
 * calls or events. setData should be called before the buttons are used, because every action
 * reads the stored orderBean. The confirm button branches first on the recycle type and then, for
 * in-door recycling, on the order status, choosing one of three POST requests. Each success posts
 * a sticky OrderRefreshEventV2 and each failure shows an error toast. The cancel button either
 * opens a dialog or posts a sticky CancelOrderEvent.
 */
package com.garrofen.widget.order

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.rxjava.rxlife.life
import com.garrofen.R
import com.garrofen.activity.PrePhonePicActivity
import com.garrofen.adapter.order.OrderCompleteBannerAdapter
import com.garrofen.bean.PrePhonePicBean
import com.garrofen.bean.event.CancelOrderEvent
import com.garrofen.business.order.event.OrderRefreshEventV2
import com.garrofen.bean.order.OrderCompleteTMBannerBean
import com.garrofen.bean.order.OrderCompleteTMBean
import com.garrofen.business.order.bean.OrderStatus
import com.garrofen.business.order.bean.RecycleType
import com.garrofen.common.ext.callPhone
import com.garrofen.common.ext.doFinallyUI
import com.garrofen.common.ext.doUISubscribe
import com.garrofen.common.ext.parseColor
import com.garrofen.common.ext.parseRecycleType
import com.garrofen.common.ext.setBorderedBackground
import com.garrofen.common.ext.setPlainRoundedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.ext.toOrderStatus
import com.garrofen.common.manager.EventBusManager
import com.garrofen.dialog.AskUserNeedNewPhoneDialog
import com.garrofen.dialog.LoadingHelper
import com.garrofen.util.ThreadUtils
import com.garrofen.util.ToastUtils
import com.zhpan.bannerview.BannerViewPager


import com.garrofen.common.manager.UserSession

import rxhttp.wrapper.param.RxHttp

class TianMaoCompleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Last bean passed to setData; it stays null until then, so request parameters and the phone
     * number read from it are null before any data arrives.
     */
    private var orderBean: OrderCompleteTMBean? = null
    private lateinit var loadingHelper:LoadingHelper

    init {
        // bindViews must run first, since initViews touches the lateinit views and would throw
        // UninitializedPropertyAccessException if they were not yet assigned.
        bindViews()
        initViews()
    }

    //Views
    private lateinit var tvOrderStatus: TextView
    private lateinit var tvOperatorName: TextView
    private lateinit var tvOperatorPhoneNumber: TextView
    private lateinit var ivPhoneCall: ImageView
    private lateinit var banner: BannerViewPager<OrderCompleteTMBannerBean>
    private lateinit var tvOperationGuide: TextView
    private lateinit var tvSureOrder: TextView
    private lateinit var tvNotTransaction: TextView

    private fun initViews() {
        createLoadingDialog()
        setupButtons()
        setupBanner()
        bindClickListeners()
    }

    private fun createLoadingDialog(){
        loadingHelper=LoadingHelper().init(context)
    }

    private fun setupButtons() {
        // Confirm is a filled red button and decline is white with a red border, both with corner
        // radius 8.
        tvSureOrder.setPlainRoundedBackground(8f, "#CE1521")
        tvNotTransaction.setBorderedBackground(8f, "#FFFFFF", "#CE1521")
    }

    private fun bindClickListeners() {
        tvOperatorPhoneNumber.setSingleClickHandler {
            // Dials phoneNum from the bean rather than the operatorPhoneNumber text shown in the
            // view.
            callPhone(orderBean?.phoneNum)
        }
        ivPhoneCall.setSingleClickHandler {
            callPhone(orderBean?.phoneNum)
        }
        tvSureOrder.setSingleClickHandler {
            dispatchRecycleAction()
        }
        tvNotTransaction.setSingleClickHandler {
            handleCancelOrder()
        }
    }

    private fun setupBanner() {
        // Autoplay is off, and the indicator is grey for other pages and red for the current one.
        // create() ends the setup so that setBanners can later supply pages through refreshData.
        banner.setAdapter(OrderCompleteBannerAdapter()).setAutoPlay(false).setIndicatorSliderGap(4)
            .setIndicatorSliderRadius(4)
            .setIndicatorSliderColor(
                parseColor("#D9D9D9"), parseColor("#CE1521")
            ).setOnPageClickListener { _, position ->
                openBannerPreview(
                    this@TianMaoCompleteView,
                    position
                )
            }.create()
    }

    private fun bindViews() {
        LayoutInflater.from(context)
            .inflate(R.layout.view_tian_mao_complete, this, true).let {
                tvOrderStatus = it.findViewById(R.id.tv_order_status)
                tvOperatorName = it.findViewById(R.id.tv_operator_name)
                tvOperatorPhoneNumber = it.findViewById(R.id.tv_operator_phone_number)
                ivPhoneCall = it.findViewById(R.id.iv_phone_call)
                banner = it.findViewById(R.id.banner)
                tvOperationGuide = it.findViewById(R.id.tv_operation_guide)
                tvSureOrder = it.findViewById(R.id.tv_sure_order)
                tvNotTransaction = it.findViewById(R.id.tv_not_transaction)
            }
    }

    /**
     * Maps each banner item to a PrePhonePicBean holding its image URL, in banner order, so the
     * clicked position points at the same picture in the preview; the view argument is used only
     * for its context.
     */
    private fun openBannerPreview(view: View, position: Int) {
        with(ArrayList<PrePhonePicBean>()) {
            for (bean:OrderCompleteTMBannerBean in banner.data) {
                add(PrePhonePicBean().apply {
                    this.picUrl = bean.imgUrl
                })
            }
            PrePhonePicActivity.launch(view.context, position, this)
        }
    }


    fun setData(bean: OrderCompleteTMBean?) {
        this.orderBean = bean
        bindOrderInfo()
        // A null bean or a null bannerList leaves the earlier texts and banner pages in place,
        // because both helpers skip their work on null.
        setBanners(orderBean?.bannerList)
    }

    private fun bindOrderInfo() {
        orderBean?.run {
            tvOrderStatus.text = orderStatusName
            tvOperatorName.text = operatorName
            tvOperatorPhoneNumber.text = operatorPhoneNumber
            tvOperationGuide.text = operationGuide
        }
    }

    /**
     * The panel sits in the V2 order detail's status cards (OrderStatusV6/V7View), which reload on
     * the V2 refresh event.
     */
    private fun postOrderRefreshEvent(){
        // All three success callbacks end here, so any change to this event affects reset, finish
        // and recycle alike.
        EventBusManager.getInstance().postSticky(OrderRefreshEventV2())
    }

    /**
     * 设置轮播图数据
     */
    private fun setBanners(bannerList: List<OrderCompleteTMBannerBean>?) {
        bannerList?.run {
            banner.refreshData(this)
        }
    }

    /**
     * 处理订单取消
     */
    private fun handleCancelOrder() {
        // Trade-in orders ask the user through a dialog, and every other recycle type posts a
        // sticky cancel event for a listener elsewhere to handle.
        if (orderBean?.fixType.parseRecycleType() == RecycleType.TRADE_IN_TYPE) {
            AskUserNeedNewPhoneDialog().show(context)
        } else {
            EventBusManager.getInstance().postSticky(CancelOrderEvent())
        }
    }

    /**
     * 根据order状态分发recycle操作
     */
    private fun dispatchOrderStatusAction() {
        // Only REVIEWED and RESET_SYSTEM lead to a request; any other status makes the confirm tap
        // do nothing.
        when (toOrderStatus(orderBean?.statusId)) {
            OrderStatus.REVIEWED -> {
                sureRecycle()
            }
            OrderStatus.RESET_SYSTEM -> resetSystem()
            else -> {}
        }
    }

    /**
     * 根据recycle类型分发操作
     */
    private fun dispatchRecycleAction() {
        // In-door recycling depends further on the order status, trade-in finishes the order
        // directly, and any other type ignores the tap.
        when (orderBean?.fixType.parseRecycleType()) {
            RecycleType.IN_DOOR_RECYCLER_TYPE -> dispatchOrderStatusAction()
            RecycleType.TRADE_IN_TYPE -> {
                finishOrder()
            }
            else -> {}
        }
    }



    /**
     * 重置系统
     */
    private fun resetSystem() {
        // Sends the order number and the logged-in courier's job number. Loading is shown and
        // dismissed through postOnMainThread because the subscribe and finally callbacks may run
        // off the main thread.
        RxHttp.postJson("api/front/recycle/client/app-manage/order/submitFactoryResetUrl")
            .add("billNo", orderBean?.orderNo)
            .add("courierCode", UserSession.getInstance().jobNum)
            .toObservable(Any::class.java)
            .doOnSubscribe {
                ThreadUtils.postOnMainThread {
                    loadingHelper.show()
                }
            }.doFinally {
                ThreadUtils.postOnMainThread {
                    loadingHelper.dismiss()
                }
            }
            .life(this)
            .subscribe({
                // life(this) ties the request to this view, so it is disposed when the view
                // detaches and then neither callback runs.
                refreshAfterReset()
            }) {
                ToastUtils.showErrorToast(it)
            }
    }

    /**
     * 重置系统成功后，刷新
     */
    private fun refreshAfterReset(){
        postOrderRefreshEvent()
    }

    /**
     * 完成订单
     */
    private fun finishOrder(){
        // Trade-in completion sends only billNo; doUISubscribe and doFinallyUI take the place of
        // the manual postOnMainThread calls used by the other two requests.
        RxHttp.postJson("api/front/recycleExchange/client/app-manage/finishOrder")
            .add("billNo", orderBean?.orderNo)
            .toObservable(Any::class.java)
            .doUISubscribe {
                loadingHelper.show()
            }.doFinallyUI {
                loadingHelper.dismiss()
            }
            .life(this)
            .subscribe({
                refreshAfterFinish()
            }) {
                ToastUtils.showErrorToast(it)
            }
    }

    /**
     * 完成订单后刷新
     */
    private fun refreshAfterFinish(){
        postOrderRefreshEvent()
    }

    /**
     * 确认回收订单成功后，刷新
     */
    private fun refreshAfterRecycle(){
        postOrderRefreshEvent()
    }

    /**
     * 确认回收订单
     */
    private fun sureRecycle() {
        // Confirms a reviewed in-door recycle order by billNo, with the same loading and error
        // handling as resetSystem.
        RxHttp.postJson("api/front/recycle/client/app-manage/order/completeInfo")
            .add("billNo", orderBean?.orderNo)
            .toObservable(Any::class.java)
            .doOnSubscribe {
                ThreadUtils.postOnMainThread {
                    loadingHelper.show()
                }
            }.doFinally {
                ThreadUtils.postOnMainThread {
                    loadingHelper.dismiss()
                }
            }
            .life(this)
            .subscribe({
                refreshAfterRecycle()
            }) {
                ToastUtils.showErrorToast(it)
            }
    }

}
