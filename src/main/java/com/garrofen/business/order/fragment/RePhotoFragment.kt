/*
 * Screen for retaking and resubmitting an order's review photos, built from an OrderDetailV2Bean
 * passed in the fragment arguments. initViews binds the widgets, initData reads the order and
 * wires the list and clicks, and lazyData loads the photo slots into ReturnPhotoAdapter.
 * commitPhoto checks those slots against the two remark checkboxes and posts them. On success it
 * saves the order status locally and posts sticky events to switch back to the order detail
 * fragment. The photo guide dialog is built from the order's guideUrl template and opens from the
 * hint, the change button, or by itself on HHT devices.
 */
package com.garrofen.business.order.fragment

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.order.adapter.ReturnPhotoAdapter
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.bean.OrderPhotoBean
import com.garrofen.business.order.bean.OrderStatus
import com.garrofen.business.order.event.OrderChooseFragmentEvent
import com.garrofen.business.order.event.OrderRefreshEventV2
import com.garrofen.common.ext.callPhone
import com.garrofen.common.ext.doFinallyUI
import com.garrofen.common.ext.doUISubscribe
import com.garrofen.common.ext.orStoredValue
import com.garrofen.common.ext.saveOrderStatus
import com.garrofen.common.ext.setGone
import com.garrofen.common.ext.setRoundedBackground
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager
import com.garrofen.constants.FXCommonConfig
import com.garrofen.dialog.LoadingHelper
import com.garrofen.dialog.TakePicHintDialog
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.util.ThreadUtils
import com.garrofen.util.ToastUtils
import com.garrofen.util.TraceHelper
import com.garrofen.widget.CustomLayoutManger
import com.garrofen.widget.title.CommonTitleBar
import io.reactivex.functions.Consumer
import com.garrofen.common.manager.UserSession
import rxhttp.wrapper.param.RxHttp

class RePhotoFragment : BaseMVPFragment() {
    companion object {
        const val EXTRA_ORDER_DETAIL = "extra_order_detail"

        @JvmStatic
        fun newInstance(orderDetail: OrderDetailV2Bean): RePhotoFragment {
            val fragment = RePhotoFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(EXTRA_ORDER_DETAIL, orderDetail)
            }
            return fragment
        }
    }

    /**
     * Assigned only in initData from the arguments; if arguments are null it stays unset and any
     * later access throws.
     */
    private lateinit var orderDetail: OrderDetailV2Bean
    private lateinit var loadingHelper: LoadingHelper
    private lateinit var returnPhotoAdapter: ReturnPhotoAdapter

    private lateinit var titleBar: CommonTitleBar
    private lateinit var tvHint: TextView
    private lateinit var ivProduct: ImageView
    private lateinit var tvProductName: TextView
    private lateinit var tvOperator: TextView
    private lateinit var tvContactor: TextView
    private lateinit var tvOrderNo: TextView
    private lateinit var rvPhoto: RecyclerView
    private lateinit var checkCantBoot: CheckBox
    private lateinit var checkBrokenScreen: CheckBox
    private lateinit var tvRefresh: TextView
    private lateinit var btnCommit: Button
    private lateinit var btnChange: Button

    override fun getLayoutId(): Int = R.layout.fragment_re_photo

    /**
     * Uses the view fields assigned in initViews, so those must already be bound when this runs.
     */
    override fun initData() {
        loadingHelper = LoadingHelper().init(context)
        arguments?.let {
            // Throws if the bundle lacks the parcelable, so the fragment must be created through
            // newInstance.
            orderDetail = it.getParcelable(EXTRA_ORDER_DETAIL)!!
        }

        //标题栏布局
        titleBar.setTitle("订单详情")
                .setLineVisible(true)
                .setBackClickListener { v -> openOrderDetail() }

        //更换按钮样式
        setChangeButtonStyle()

        //提交按钮文字与订单号
        showOrderInfo()

        // 点击事件
        bindClicks()

        // 拍照提交照片的列表
        val layoutManger = CustomLayoutManger(context)
        layoutManger.setScrollEnabled(false)
        rvPhoto.layoutManager = layoutManger
        returnPhotoAdapter = ReturnPhotoAdapter()
        rvPhoto.adapter = returnPhotoAdapter


        // 仅HHT设备显示提示，并延时自动打开拍照指引
        if (!FXCommonConfig.getInstance().isHHTDevice) {
            tvHint.setGone(true)
        } else {
            tvHint.setGone(false)
            if (FXCommonConfig.getInstance().isHHTDevice) {
                ThreadUtils.postDelayed({ openGuide() }, 1000)
            }
        }

    }

    override fun initViews() {
        titleBar = findView(R.id.titleBar)
        tvHint = findView(R.id.tv_hint)
        ivProduct = findView(R.id.iv_product)
        tvProductName = findView(R.id.tv_product_name)
        tvOperator = findView(R.id.tv_operator)
        tvContactor = findView(R.id.tv_contactor)
        tvOrderNo = findView(R.id.tv_order_no)
        rvPhoto = findView(R.id.rv_photo)
        checkCantBoot = findView(R.id.check_cant_boot)
        checkBrokenScreen = findView(R.id.check_broken_screen)
        tvRefresh = findView(R.id.tv_refresh)
        btnCommit = findView(R.id.btn_commit)
        btnChange = findView(R.id.btn_change)
    }

    override fun onDestroy() {
        // The page subscribes to no event, so it is not registered; unregistering is a no-op.
        EventBusManager.getInstance().unregister(this)
        super.onDestroy()
    }

    private fun bindClicks() {
        // Posts the switch to the detail fragment first and then the refresh, both sticky, so
        // subscribers that register later still receive them.
        tvRefresh.setSingleClickHandler {
            //刷新
            EventBusManager.getInstance().postSticky(OrderChooseFragmentEvent(OrderFragmentType.ORDER_DETAIL));
            EventBusManager.getInstance().postSticky(OrderRefreshEventV2())
        }
        tvHint.setSingleClickHandler { openGuide() }
        btnChange.setSingleClickHandler { openGuide() }
        // Dials the auxiliary operator's phone, not the contact shown in tvContactor's text.
        tvContactor.setSingleClickHandler { callPhone(orderDetail.auxiliaryOperatorPhone) }
        btnCommit.setSingleClickHandler { commitPhoto() }
    }

    private fun setChangeButtonStyle() {
        btnChange.setRoundedBackground(8f, "#CE1521")
    }

    // 刷新
    override fun lazyData() {
        super.lazyData()

        //请求拍照返回的数据
        val call = RxHttp.postJson("api/front/recycle/client/app-manage/order/queryBillImageReview")
            .add("billNo", orderDetail.billNo)
            .toObservableList(OrderPhotoBean::class.java)

        call.doUISubscribe { loadingHelper!!.show() }
            .doFinallyUI { loadingHelper!!.dismiss() }
            .lifeOnMain(this)
            .subscribe(Consumer { list -> showReturnPhotoList(list as List<OrderPhotoBean>) }, Consumer { throwable -> ToastUtils.showErrorToast(throwable) })


    }

    private fun showReturnPhotoList(list: List<OrderPhotoBean>) {
        // Records the take-picture tracking event each time a list arrives, before the adapter is
        // refilled.
        clearTrace()

        returnPhotoAdapter.setList(list)
    }

    /**
     * Required slots must always have an image. Optional slots may stay empty only when at least
     * one checkbox is ticked. A null required flag passes both checks.
     */
    private fun commitPhoto() {
        val checkCantBootChecked = checkCantBoot.isChecked
        val checkBrokenScreenChecked = checkBrokenScreen.isChecked
        val photoRemark = checkCantBootChecked || checkBrokenScreenChecked
        //校验
        val errorIndex = StringBuilder()
        var loopIndex = -1
        // Positions in the message are 1-based. With slots [required and empty, optional with
        // image, optional and empty] and no box ticked, the toast lists 第1张,第3张, and nothing is
        // sent.
        for (orderPhotoBean in returnPhotoAdapter.data) {
            loopIndex++
            if (orderPhotoBean.required == true && orderPhotoBean.image.isNullOrEmpty()) {
                errorIndex.append("第").append(loopIndex+1).append("张,");
            } else if (orderPhotoBean.required == false && !photoRemark && orderPhotoBean.image.isNullOrEmpty()) {
                errorIndex.append("第").append(loopIndex+1).append("张,");
            }
        }
        if (errorIndex.isNotEmpty()) {
            ToastUtils.postShortToast("请重新拍摄" + errorIndex + "照片")
            return;
        }

        //拍照备注
        val photoRemarkBuffer = StringBuilder()
        // Ticking both boxes gives the remark 无法开机,屏幕碎裂无法显示, and ticking neither gives an empty
        // remark.
        if (checkCantBootChecked) {
            photoRemarkBuffer.append("无法开机")
        }
        if (checkBrokenScreenChecked) {
            photoRemarkBuffer.append(",屏幕碎裂无法显示")
        }

        //重新处理图片列表的remark，上传
        val images = ArrayList<OrderPhotoBean>()
        // Sets the remark on the adapter's own beans, so the optional slots carry it in both the
        // images and notMustImages fields of the request.
        for (orderPhotoBean in returnPhotoAdapter.data) {
            if (orderPhotoBean.required == false) {
                orderPhotoBean.remark = photoRemarkBuffer.toString()
                images.add(orderPhotoBean)
            }
        }

        // images holds every slot, required ones included, and notMustImages holds only the
        // optional slots. uniqueCode is derived from billNo through orStoredValue, in the same way
        // openGuide fills its qualityId placeholder.
        RxHttp.postJson("api/front/recycle/client/app-manage/order/commitForReview")
                .add("billNo", orderDetail.billNo)
                .add("uniqueCode", orderDetail.billNo.orStoredValue())
                .add("workerNo", UserSession.getInstance().jobNum)
                .add("images", returnPhotoAdapter.data)
                .add("notMustImages", images)
                .toObservableResponseV2(Any::class.java)
                .doUISubscribe { loadingHelper!!.show() }
                .doFinallyUI { loadingHelper!!.dismiss() }
                .lifeOnMain(this)
                .subscribe(Consumer { onCommitSuccess() }, Consumer { throwable -> ToastUtils.showErrorToast(throwable) })
    }

    /**
     * Runs only after the commit request succeeds. It records the commit tracking event, stores
     * WAIT_REVIEW under the order's billNo, and then posts the same sticky switch and refresh
     * events as the refresh link.
     */
    private fun onCommitSuccess() {
        stopTrace()

        //状态修改为：待审核
        orderDetail.billNo.saveOrderStatus(OrderStatus.WAIT_REVIEW)

        //切换界面
        EventBusManager.getInstance().postSticky(OrderChooseFragmentEvent(OrderFragmentType.ORDER_DETAIL));
        EventBusManager.getInstance().postSticky(OrderRefreshEventV2())
    }

    private fun showOrderInfo() {
        btnCommit.text = "重新提交";
        tvOrderNo.text = orderDetail.billNo;
    }

    private fun openGuide() {
        // Does nothing when the order has no guideUrl.
        orderDetail.guideUrl?.let { guideUrl ->
            var guideUrl = guideUrl.replace("\${orderId}", orderDetail.billNo!!)
            guideUrl = guideUrl.replace("\${qualityId}", orderDetail.billNo.orStoredValue())
            guideUrl = guideUrl.replace("\${employeeCode}", UserSession.getInstance().jobNum)
            TakePicHintDialog.newInstance().setPicUrl(guideUrl).showFromContext(getActivity())
        }
    }

    //埋点
    private fun stopTrace() {
        TraceHelper.getInstance().trackCommitPicture()
    }

    private fun clearTrace() {
        TraceHelper.getInstance().trackTakeAPicture()
    }

    /**
     * The back button only switches to the detail fragment. Unlike the refresh link, it posts no
     * refresh event.
     */
    private fun openOrderDetail() {
        EventBusManager.getInstance().postSticky(OrderChooseFragmentEvent(OrderFragmentType.ORDER_DETAIL));
    }

}
