/*
 * A dialog fragment for one order that offers four actions: close, phone the auxiliary operator,
 * open SureNeedNewPhoneDialog, or submit a bargain request keyed by the order's bill number.
 * setOrderDetail must be called before any click fires, because every action except close reads
 * the lateinit order. A successful bargain posts a sticky order-refresh event and closes the
 * dialog. A failed one shows an error toast and leaves the dialog open.
 */
package com.garrofen.business.order.dialog

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.event.OrderRefreshEventV2
import com.garrofen.common.ext.callPhone
import com.garrofen.common.ext.doFinallyUI
import com.garrofen.common.ext.doUISubscribe
import com.garrofen.common.ext.lazyDialogView
import com.garrofen.common.ext.setRoundedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager
import com.garrofen.dialog.common.LoadingV2Helper
import com.garrofen.mvp.base.BaseMVPFragmentDialog
import com.garrofen.util.ToastUtils

import rxhttp.wrapper.param.RxHttp

/**
 * 旧号码不更换弹窗
 *
 * UI规范：
 * - 弹窗容器：圆角 16dp
 * - 确认按钮：#E6454A 背景，圆角8dp
 *
 * 交互流程：
 * 1. 弹窗显示询问
 * 2. 点击「联系运营处理」→ 拨打辅运营电话
 * 3. 点击「不更换」→ 打开 SureNeedNewPhoneDialog
 * 4. 点击「确认提交」→ 调用 POST /api/front/recycle/client/app-manage/order/bargain（商家议价）
 */
class OldPhoneNoChangeDialog : BaseMVPFragmentDialog() {

    private val clContent by lazyDialogView<ConstraintLayout>(R.id.cl_content)
    private val ivClose by lazyDialogView<ImageView>(R.id.iv_close)
    private val tvOperatorPhone by lazyDialogView<TextView>(R.id.tv_operator_phone)
    private val tvSure by lazyDialogView<TextView>(R.id.tv_sure)
    private val tvNoChange by lazyDialogView<TextView>(R.id.tv_no_change)
    /**
     * Lazy because requireContext() throws before the fragment is attached; the helper is first
     * built when a bargain request is subscribed.
     */
    private val loadingHelper by lazy { LoadingV2Helper(requireContext()) }

    /**
     * Read by the phone, no-change and submit handlers; if setOrderDetail was never called, those
     * handlers throw UninitializedPropertyAccessException.
     */
    private lateinit var orderDetail: OrderDetailV2Bean

    override fun getLayoutId2() = R.layout.dialog_old_phone_no_change

    override fun initViews() {
        setupStyles()
        setupClickListeners()
    }

    override fun initData() = Unit

    // ==================== UI设置 ====================

    /**
     * 设置样式
     * UI规范：弹窗圆角16dp、确认按钮圆角8dp背景#E6454A
     */
    private fun setupStyles() {
        // 弹窗圆角
        clContent.setRoundedBackground(16f)

        // 确认按钮圆角背景
        tvSure.setRoundedBackground(8f, "#E6454A")
    }

    /**
     * 设置点击事件
     */
    private fun setupClickListeners() {
        // 关闭
        ivClose.setSingleClickHandler {
            dismiss()
        }

        // 联系运营处理（拨打电话）
        tvOperatorPhone.setSingleClickHandler {
            callPhone(orderDetail.auxiliaryOperatorPhone)
        }

        // 确认提交（调用议价接口）
        tvSure.setSingleClickHandler {
            postBargain()
        }

        // 不更换（打开 SureNeedNewPhoneDialog）
        tvNoChange.setSingleClickHandler {
            showNewPhoneDialog()
        }
    }

    // ==================== 弹窗显示 ====================

    /**
     * 显示 SureNeedNewPhoneDialog
     */
    private fun showNewPhoneDialog() {
        // This dialog is not dismissed here, so the new dialog opens on top of it and receives the
        // same order bean.
        SureNeedNewPhoneDialog().apply {
            setOrderDetail(orderDetail)
            showFromContext(this@OldPhoneNoChangeDialog.context)
        }
    }

    // ==================== 设置订单数据 ====================

    fun setOrderDetail(bean: OrderDetailV2Bean) {
        orderDetail = bean
    }

    // ==================== API调用 ====================

    /**
     * 商家议价
     * POST /api/front/recycle/client/app-manage/order/bargain
     */
    private fun postBargain() {
        // The JSON body carries only billNo, and the response is typed as Any, so only success or
        // failure matters. lifeOnMain ties the subscription to this dialog's lifecycle and
        // delivers results on the main thread.
        RxHttp.postJson("api/front/recycle/client/app-manage/order/bargain")
            .add("billNo", orderDetail.billNo)
            .toObservableResponseV2(Any::class.java)
            .doUISubscribe { loadingHelper.showLoading() }
            .doFinallyUI { loadingHelper.dismissLoading() }
            .lifeOnMain(this).subscribe({
                handleBargainSuccess()
            }, {
                // The dialog stays open on failure, so the user can tap submit again.
                ToastUtils.showErrorToast(it)
            })
    }

    /**
     * 议价成功处理
     */
    private fun handleBargainSuccess() {
        // 刷新订单
        sendRefreshEvent()
        // The refresh event is posted before dismissing.
        dismiss()
    }

    // ==================== 刷新 ====================

    /**
     * 发送刷新事件
     */
    private fun sendRefreshEvent() {
        // Sticky, so a subscriber that registers after this post still receives the latest refresh
        // event.
        EventBusManager.getInstance().postSticky(OrderRefreshEventV2())
    }
}
