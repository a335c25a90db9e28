/*
 * Asks whether the customer still wants the new phone on a recycle-and-exchange order, and runs
 * one of two server flows depending on the answer. Accepting sends a tradeAction with buyOk,
 * closes this dialog and posts a sticky go-pay event carrying the order. Declining saves the
 * activity as host, closes this dialog and opens a confirmation with a countdown. Confirming there
 * sends a tradeAction with buyCancel, then finishOrder, which closes the confirmation and posts a
 * sticky order refresh event. setOrderDetail must be called before either answer button is tapped.
 */
package com.garrofen.business.order.dialog

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.event.OrderChooseFragmentEvent
import com.garrofen.business.order.event.OrderRefreshEventV2
import com.garrofen.common.ext.doFinallyUI
import com.garrofen.common.ext.doUISubscribe
import com.garrofen.common.ext.lazyDialogView
import com.garrofen.common.ext.setRoundedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager
import com.garrofen.dialog.common.CommonV2Dialog
import com.garrofen.dialog.common.LoadingV2Helper
import com.garrofen.mvp.base.BaseMVPFragmentDialog
import com.garrofen.util.ToastUtils
import rxhttp.wrapper.param.RxHttp

class SureNeedNewPhoneDialog : BaseMVPFragmentDialog(){
    /**
     * Assigned only by setOrderDetail. Every request reads billNo from it, so an answer tapped
     * before it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var orderDetail: OrderDetailV2Bean
    private val clContent: ConstraintLayout by lazyDialogView(R.id.cl_content)
    private val ivClose: ImageView by lazyDialogView(R.id.iv_close)
    private val tvNoNeed: TextView by lazyDialogView(R.id.tv_no_need)
    private val tvNeed:TextView by lazyDialogView(R.id.tv_need)
    /**
     * The screen beneath, kept when the return is chosen: the return's requests and loading go on
     * after this dialog has made way for the return's confirmation (one dialog shows at a time).
     */
    private var host: FragmentActivity? = null
    /**
     * The context is chosen on first access and then kept. On the decline path host is already set
     * by then, so it is the activity; on the accept path it falls back to this dialog's
     * requireContext().
     */
    private val loadingHelper: LoadingV2Helper by lazy { LoadingV2Helper(host ?: requireContext()) }
    /**
     * Held so that finishOrderRequest can close the confirmation once the finish request ends.
     */
    private var commonDialog: CommonV2Dialog? = null

    override fun getLayoutId2(): Int = R.layout.dialog_sure_need_new_phone

    override fun initViews() {
        roundCorners()
        bindClicks()
    }

    override fun initData() {

    }

    private fun roundCorners() {
        clContent.setRoundedBackground(16f)
    }

    private fun bindClicks() {
        ivClose.setSingleClickHandler {
            dismiss()
        }
        tvNoNeed.setSingleClickHandler {
            // 不需要新机：关闭本弹窗，弹出新机退回确认框
            host = requireActivity()
            dismiss()
            // Opened after dismiss so that only one dialog is on screen. The buyCancel request is
            // sent only from this confirmation's sure button, not from this tap.
            showConfirmDialog()
        }
        tvNeed.setSingleClickHandler {
            // 需要新机：提交 buyOk，成功后跳转支付
            postChangePhoneBuyOk()
        }
    }

    /**
     * The same bean is later passed on unchanged in the go-pay event.
     */
    fun setOrderDetail(bean: OrderDetailV2Bean) {
        this.orderDetail = bean
    }

    private fun sendGoPayEvent() {
        EventBusManager.getInstance().postSticky(
            OrderChooseFragmentEvent(
                OrderFragmentType.GO_PAY, orderDetail
            )
        )
    }

    /**
     * Final step of the decline path. It is reached only after buyCancel succeeds, so host has
     * already been set and the !! below holds.
     */
    private fun finishOrderRequest() {
        RxHttp.postJson("api/front/recycleExchange/client/app-manage/finishOrder")
            .add("billNo", orderDetail.billNo)
            .toObservableResponseV2(Any::class.java)
            .doUISubscribe {
                loadingHelper.showLoading()
            }
            .doFinallyUI {
                loadingHelper.dismissLoading()
                // Closes the confirmation on both success and failure. Only success posts the
                // refresh event; a failure shows an error toast.
                commonDialog?.dismiss()
            }
            .lifeOnMain(host!!)
            .subscribe({ onFinishOrderConfirmed() }, { ToastUtils.showErrorToast(it) })
    }

    private fun postRefreshEvent() {
        EventBusManager.getInstance().postSticky(OrderRefreshEventV2())
    }

    private fun onFinishOrderConfirmed() {
        postRefreshEvent()
    }

    /**
     * Accept path. The request is bound to this dialog, which is still showing, so no host is
     * needed. The finally block closes this dialog whether the request succeeded or failed, and
     * only success posts the go-pay event.
     */
    private fun postChangePhoneBuyOk() {
        RxHttp.postJson("api/front/recycleExchange/client/app-manage/tradeAction")
            .add("billNo", orderDetail.billNo)
            .add("recycleAction", "recycleCancel")
            .add("buyAction", "buyOk")
            .toObservableResponseV2(Any::class.java)
            .doUISubscribe {
                loadingHelper.showLoading()
            }
            .doFinallyUI {
                loadingHelper.dismissLoading()
                dismiss()
            }
            .lifeOnMain(this)
            .subscribe({ onBuyOkConfirmed() }, { ToastUtils.showErrorToast(it) })
    }

    /**
     * Sends the same action as the accept path but with buyCancel. This step does not close the
     * confirmation itself, and on success it chains into finishOrderRequest. That ordering means
     * finishOrder is sent only after the exchange cancel has been accepted.
     */
    private fun postChangePhoneCancel() {
        RxHttp.postJson("api/front/recycleExchange/client/app-manage/tradeAction")
            .add("billNo", orderDetail.billNo)
            .add("recycleAction", "recycleCancel")
            .add("buyAction", "buyCancel")
            .toObservableResponseV2(Any::class.java)
            .doUISubscribe {
                loadingHelper.showLoading()
            }
            .doFinallyUI {
                loadingHelper.dismissLoading()
            }
            .lifeOnMain(host!!)
            .subscribe({ onChangePhoneConfirmed() }, { ToastUtils.showErrorToast(it) })
    }

    private fun onBuyOkConfirmed() {
        sendGoPayEvent()
    }

    private fun onChangePhoneConfirmed() {
        finishOrderRequest()
    }

    /**
     * The sure button gets a 10-second countdown. The instance is stored in commonDialog so the
     * finish request can close it later.
     */
    private fun showConfirmDialog() {
        commonDialog = CommonV2Dialog.newInstance()
            .setTitle("操作新机退回前请确认以下事项")
            .setContent(
                "1、确认你已同用户确认，旧机不进行回收，新机原路退回 \n" +
                        "2、确认新机未拆封，原机包装外好 \n" +
                        "3、切勿未经用户允许，私自点击新机退回"
            )
            .setGravity(Gravity.CENTER)
            .setShowSureButton(true)
            .setSureText("确认新机退回")
            .setCountdownSeconds(10)
            .setOnSureClickListener {
                postChangePhoneCancel()
            }
        commonDialog?.showFromContext(context)
    }
}
