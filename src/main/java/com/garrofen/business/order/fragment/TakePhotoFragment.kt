/*
 * Drives the photo step of an order: it takes an order detail from the fragment arguments, fetches
 * the photo rules for its bill number and lists the returned photo slots through TakePhotoAdapter.
 * On commit it checks which slots still lack an image, builds a remark from two checkboxes and
 * posts every slot, plus the optional ones, to a review endpoint. On success it records a trace,
 * stores WAIT_REVIEW for the bill and posts sticky events that switch the host to the order detail
 * view and ask it to refresh. A guide dialog, whose URL placeholders are filled from the order and
 * the session, opens from two views, or by itself one second after setup when isHHTDevice is true.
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
import com.garrofen.business.order.adapter.TakePhotoAdapter
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.bean.OrderPhotoBean
import com.garrofen.business.order.bean.OrderStatus
import com.garrofen.business.order.bean.TakePhotoV2Bean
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

class TakePhotoFragment : BaseMVPFragment() {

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
    private lateinit var btnChange: Button  // 拍照规则按钮

    /**
     * Set only in readArguments, so the fragment must be built through newInstance; otherwise any
     * later read throws UninitializedPropertyAccessException.
     */
    private lateinit var orderDetail: OrderDetailV2Bean
    private lateinit var takePhotoAdapter: TakePhotoAdapter
    private lateinit var loadingHelper: LoadingHelper

    override fun getLayoutId(): Int {
        return R.layout.fragment_take_photo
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

    /**
     * readArguments must run before showResubmitState and before the delayed guide dialog, since
     * both read orderDetail. The loading dialog must exist before lazyData starts a request.
     */
    override fun initData() {
        createLoadingDialog()
        readArguments()
        initTitleBar()
        styleChangeButton()
        showResubmitState()
        setClickListeners()
        initRecyclerView()
        showTestDeviceHint()
    }

    /**
     * 设置拍照规则按钮的背景
     */
    private fun styleChangeButton() {
        btnChange.setRoundedBackground(8f, color = "#CE1521")
    }

    private fun readArguments() {
        arguments?.let {
            // The !! throws NullPointerException when the bundle lacks the extra.
            orderDetail = it.getParcelable(EXTRA_ORDER_DETAIL)!!
        }
    }

    private fun initTitleBar() {
        titleBar.setTitle("订单详情")
            .setLineVisible(true)
            .setRightClickListener {
                navigateToOrderDetail()
            }
    }

    private fun setClickListeners() {
        tvRefresh.setSingleClickHandler {
            //返回订单详情页并刷新
            EventBusManager.getInstance().postSticky(OrderChooseFragmentEvent(OrderFragmentType.ORDER_DETAIL))
            EventBusManager.getInstance().postSticky(OrderRefreshEventV2())
        }
        tvHint.setSingleClickHandler {
            showGuideDialog()
        }
        btnChange.setSingleClickHandler {
            showGuideDialog()
        }
        tvContactor.setSingleClickHandler {
            callPhone(orderDetail.auxiliaryOperatorPhone)
        }
        btnCommit.setSingleClickHandler {
            commitPhoto()
        }
    }

    private fun initRecyclerView() {
        val lm = CustomLayoutManger(context)
        lm.setScrollEnabled(false)
        rvPhoto.layoutManager = lm
        takePhotoAdapter = TakePhotoAdapter()
        rvPhoto.adapter = takePhotoAdapter
    }

    /**
     * The load runs here rather than in initData, and by then createLoadingDialog has set
     * loadingHelper.
     */
    override fun lazyData() {
        super.lazyData()
        loadTakePhotoData()
    }

    private fun commitPhoto() {
        val cantShutdown = checkCantBoot.isChecked //无法开机
        val screenBroken = checkBrokenScreen.isChecked //屏幕碎裂无法显示
        // When either box is ticked, slots with required == false may stay empty; required slots
        // are still enforced.
        val canJump = cantShutdown || screenBroken

        val tipNo =StringBuilder()
        // required is a nullable Boolean. true means the slot always needs an image, false means
        // it needs one unless canJump, and null slots are never checked. For example, with slots
        // [true/empty, false/empty, null/empty] and no box ticked, the message becomes
        // "请重新拍摄第1张,第2张,照片".
        takePhotoAdapter.data.forEachIndexed { index, any ->
            val take = any as OrderPhotoBean
            if (take.required == true){
                if (take.image.isNullOrEmpty()) {
                    tipNo.apply {
                        append("第").append(index+1).append("张,")
                    }
                }
            }else if (take.required ==false && !canJump){
                if (take.image.isNullOrEmpty()) {
                    tipNo.apply {
                        append("第").append(index+1).append("张,")
                    }
                }
            }
        }
        // Any missing slot stops the commit before a request is made.
        if (tipNo.isNotEmpty()){
            ToastUtils.postShortToast("请重新拍摄${tipNo}照片")
            return
        }

        // 构建备注
        val remarks = StringBuilder().apply {
            if (cantShutdown) append("无法开机")
            if (screenBroken) append(",屏幕碎裂无法显示")
        }

        // 选择性地更新备注
        val notMustImages = ArrayList<OrderPhotoBean>()
        for (take in takePhotoAdapter.data) {
            // `!= false` skips both true and null, so only slots with required == false are
            // collected.
            if (take.required != false) continue

                // These are the adapter's own objects, not copies, so the remark is also written
                // into the entries sent under "images". It overwrites any earlier remark,
                // including with an empty string.
                val orderPhotoBean = take
                orderPhotoBean.remark = remarks.toString()
                notMustImages.add(orderPhotoBean)
        }


        // The response body is read as Any and ignored. The loading dialog shows on subscribe and
        // is dismissed in the finally step, and lifeOnMain binds the request to this fragment with
        // callbacks on the main thread.
        RxHttp.postJson("api/front/recycle/client/app-manage/order/commitForReview")
            .add("billNo", orderDetail.billNo)
            .add("uniqueCode", orderDetail.billNo.orStoredValue())
            .add("workerNo", UserSession.getInstance().jobNum)
            .add("images", takePhotoAdapter.data)
            .add("notMustImages", notMustImages)
            .toObservableResponseV2(Any::class.java)
            .doUISubscribe { loadingHelper.show() }
            .doFinallyUI { loadingHelper.dismiss() }
            .lifeOnMain(this)
            .subscribe(Consumer {
                onCommitSuccess()
            }, Consumer {
                // On failure only a toast appears, and the remarks already written into the
                // adapter items stay in place.
                ToastUtils.showErrorToast(it)
            })

    }

    private fun onCommitSuccess() {
        // 记录提交照片的事件
        startTrace()
        //保存订单状态
        orderDetail.billNo.saveOrderStatus(OrderStatus.WAIT_REVIEW)
        // Sticky posts stay available to subscribers that register after the post.
        EventBusManager.getInstance().postSticky(OrderChooseFragmentEvent(OrderFragmentType.ORDER_DETAIL))
        EventBusManager.getInstance().postSticky(OrderRefreshEventV2())
    }

    private fun navigateToOrderDetail() {
        val intent = OrderChooseFragmentEvent(OrderFragmentType.ORDER_DETAIL)
        // Unlike the refresh link and the commit path, this posts no OrderRefreshEventV2, so the
        // detail view is shown without a reload.
        EventBusManager.getInstance().postSticky(intent)
    }

    private fun showTestDeviceHint() {
        // 非HHT设备时隐藏提示，HHT设备上延时弹出拍照指引
        tvHint.setGone(!FXCommonConfig.getInstance().isHHTDevice)
        // scheduleHintRefresh checks isHHTDevice itself, so on other devices nothing is scheduled.
        scheduleHintRefresh()
    }

    private fun loadTakePhotoData() {
        val params = RxHttp.postJson("api/front/recycle/client/app-manage/recycle/order/display/rules")
            .add("billNo", orderDetail.billNo)
            .toObservableResponse(TakePhotoV2Bean::class.java)
        // This uses the same show-on-subscribe, dismiss-in-finally pattern as commitPhoto.
        params.doUISubscribe {
            loadingHelper.show()
        }.doFinallyUI {
            loadingHelper.dismiss()
        }.lifeOnMain(this)
            .subscribe(Consumer {
                    showTakePhotoData(it as TakePhotoV2Bean)
            }, Consumer {
                ToastUtils.showErrorToast(it)
            })
    }

    private fun createLoadingDialog() {
        loadingHelper = LoadingHelper().init(context)
    }

    private fun showGuideDialog() {
        // When guideUrl is null, nothing happens, for both tvHint and btnChange.
        orderDetail.guideUrl?.let { guideUrl ->
            // 替换 URL 中的占位符
            val billNo = orderDetail.billNo!!
            val readStoredValueOrDefault = orderDetail.billNo.orStoredValue()
            val jobNum = UserSession.getInstance().jobNum

            // The backslash keeps Kotlin from treating these as string templates, so the literal
            // text "${orderId}" is matched. For example, "...?id=${orderId}" with billNo "B1"
            // becomes "...?id=B1".
            val newUrl = guideUrl
                .replace("\${orderId}", billNo)
                .replace("\${qualityId}", readStoredValueOrDefault)
                .replace("\${employeeCode}", jobNum)

            TakePicHintDialog.newInstance()
                .setPicUrl(newUrl)
                .showFromContext(activity)
        }
    }

    private fun scheduleHintRefresh() {
        FXCommonConfig.getInstance().takeIf { it.isHHTDevice }?.let {
            // The dialog opens after 1000 ms from the activity current at that moment.
            ThreadUtils.postDelayed({ refreshGuideDialog() }, 1000)
        }
    }

    private fun refreshGuideDialog() {
        showGuideDialog()
    }

    private fun showTakePhotoData(it: TakePhotoV2Bean) {
        // The trace is recorded on every successful load, even when the response has no image
        // list.
        endTrace()
        val images = it.recycleUpDoorImgVOS
        // A null list leaves the adapter unchanged, which is empty on the first load.
        if (images!=null){
            takePhotoAdapter.setList(images)
        }
    }

    private fun showResubmitState() {
        // This runs unconditionally, so the button always reads "重新提交" whatever the order status.
        btnCommit.text = "重新提交"
        tvOrderNo.text = orderDetail.billNo
    }

    private fun startTrace() {
        TraceHelper.getInstance().trackCommitPicture()
    }

    private fun endTrace() {
        TraceHelper.getInstance().trackTakeAPicture()
    }

    private fun registerEventBus() {
        EventBusManager.getInstance().register(this)
    }

    private fun unregisterEventBus() {
        EventBusManager.getInstance().unregister(this)
    }

    override fun onDestroy() {
        // Unregistering happens before super.onDestroy().
        unregisterEventBus()
        super.onDestroy()
    }

    companion object {
        /**
         * This key is shared by newInstance, which writes it, and readArguments, which reads it.
         */
        const val EXTRA_ORDER_DETAIL = "extra_order_detail"

        @JvmStatic
        fun newInstance(orderDetail: OrderDetailV2Bean): TakePhotoFragment {
            return TakePhotoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_ORDER_DETAIL, orderDetail)
                }
            }
        }
    }
}
