/*
 * Lets the user pick how a recycle order continues: iOS, Android or an exception path. The order
 * detail arrives as a parcelable argument from newInstance and is read first in initData, because
 * the exception group's visibility and every posted event depend on it. Picking iOS or Android
 * posts a sticky OrderChooseFragmentEvent at once. The exception option first calls the
 * association endpoint and only on success posts a refresh event and then a TAKE_PHOTO choice; the
 * back button posts a return to ORDER_DETAIL.
 */
package com.garrofen.business.order.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.Group
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.order.bean.OrderDetailV2Bean
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.bean.RecycleType
import com.garrofen.business.order.event.OrderChooseFragmentEvent
import com.garrofen.business.order.event.OrderRefreshEventV2
import com.garrofen.common.ext.doFinallyUI
import com.garrofen.common.ext.doUISubscribe
import com.garrofen.common.ext.lazyFragmentView
import com.garrofen.common.ext.loadingHelper
import com.garrofen.common.ext.parseRecycleType
import com.garrofen.common.ext.setGone
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.common.manager.EventBusManager
import com.garrofen.dialog.common.LoadingV2Helper
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.util.ToastUtils
import com.garrofen.util.TraceHelper
import com.garrofen.widget.title.CommonTitleBar
import io.reactivex.functions.Consumer
import rxhttp.wrapper.param.RxHttp

class ChooseSystemFragment : BaseMVPFragment() {

    private val titleBarLazy = lazyFragmentView<CommonTitleBar>(R.id.titleBar)
    private val iosViewLazy = lazyFragmentView<View>(R.id.view_ios)
    private val androidViewLazy = lazyFragmentView<View>(R.id.view_android)
    private val exceptionViewLazy = lazyFragmentView<View>(R.id.view_exception)
    private val exceptionGroupLazy = lazyFragmentView<Group>(R.id.group_exception)

    private val titleBar: CommonTitleBar? by titleBarLazy
    private val iosView: View? by iosViewLazy
    private val androidView: View? by androidViewLazy
    private val exceptionView: View? by exceptionViewLazy
    private val exceptionGroup: Group? by exceptionGroupLazy

    // The context is only available once the fragment is attached, so it is resolved on first use
    private val loadingHelper: LoadingV2Helper by lazy { loadingHelper(requireContext()).value }

    /**
     * Set only by readOrderDetailArgument; any access before that, or when arguments are null,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var orderDetail: OrderDetailV2Bean

    override fun getLayoutId(): Int = R.layout.fragment_choose_system

    override fun initViews() {
    }

    override fun initData() {
        // Must run first, since the later steps and every click handler read orderDetail.
        readOrderDetailArgument()
        initTitleBar()
        bindClickListeners()
        updateExceptionGroupVisibility()
        recordTrace()
    }

    private fun readOrderDetailArgument() {
        // With no arguments orderDetail stays unset; with arguments but no parcelable under
        // EXTRA_ORDER_DETAIL, the !! throws NullPointerException.
        arguments?.let { bundle ->
            orderDetail = bundle.getParcelable(EXTRA_ORDER_DETAIL)!!
        }
    }

    private fun initTitleBar() {
        // Chained with ?., so a missing title bar, or a setter that returns null, skips the
        // remaining calls without error.
        titleBar
            ?.setTitle("选择回收机型")
            ?.setLineVisible(true)
            ?.setBackClickListener { onTitleBarRightClick(it) }
    }

    /**
     * Posts the ORDER_DETAIL choice with no order detail attached, so the receiver gets null in
     * orderDetailV2Bean.
     */
    private fun onTitleBarRightClick(view: View) {
        EventBusManager.getInstance().postSticky(OrderChooseFragmentEvent(OrderFragmentType.ORDER_DETAIL))
    }

    /**
     * The three options behave as a single choice: each click selects itself, clears the others
     * and opens its page. The views are assumed present, so !! throws if any is missing.
     */
    private fun bindClickListeners() {
        iosView?.setSingleClickHandler {
            iosView!!.isSelected = true
            androidView!!.isSelected = false
            exceptionView!!.isSelected = false
            sendChooseEvent(OrderFragmentType.CONNECT_IOS)
        }
        androidView?.setSingleClickHandler {
            iosView!!.isSelected = false
            androidView!!.isSelected = true
            exceptionView!!.isSelected = false
            sendChooseEvent(OrderFragmentType.QUALITY_ANDROID)
        }
        exceptionView?.setSingleClickHandler {
            iosView!!.isSelected = false
            androidView!!.isSelected = false
            exceptionView!!.isSelected = true
            // Only the exception option contacts the server; iOS and Android open their
            // connect pages (the inspection box, the Android check tool).
            requestAssociation()
        }
    }

    /**
     * Sends the order's billNo with the fixed UNIQUE_CODE. The loading dialog shows on subscribe
     * and is dismissed in doFinallyUI after either success or error. lifeOnMain binds the
     * subscription to this fragment, and a failure only shows an error toast, with no event
     * posted.
     */
    private fun requestAssociation() {
        RxHttp.postJson(URL)
            .add("billNo", orderDetail.billNo)
            .add("uniqueCode", UNIQUE_CODE)
            .asResponse(Any::class.java)
            .doUISubscribe { loadingHelper.showLoading() }
            .doFinallyUI { loadingHelper.dismissLoading() }
            .lifeOnMain(this)
            .subscribe(
                Consumer<Any> { onAssociationSuccess() },
                Consumer<Throwable> { ToastUtils.showErrorToast(it) }
            )
    }

    /**
     * Posts the refresh event before the TAKE_PHOTO choice; the response body itself is ignored.
     */
    private fun onAssociationSuccess() {
        postOrderRefreshEvent()
        sendTakePhotoEvent()
    }

    private fun sendTakePhotoEvent() {
        EventBusManager.getInstance().postSticky(OrderChooseFragmentEvent(OrderFragmentType.TAKE_PHOTO, orderDetail))
    }

    /**
     * Shared by the iOS and Android options; the current orderDetail is always attached.
     */
    private fun sendChooseEvent(type: OrderFragmentType) {
        EventBusManager.getInstance().postSticky(OrderChooseFragmentEvent(type, orderDetail))
    }

    private fun updateExceptionGroupVisibility() {
        // Example: a fixType that parses to IN_DOOR_RECYCLER_TYPE passes true and hides the
        // exception group; any other type passes false.
        exceptionGroup?.setGone(orderDetail.fixType.parseRecycleType() == RecycleType.IN_DOOR_RECYCLER_TYPE)
    }

    private fun postOrderRefreshEvent() {
        EventBusManager.getInstance().postSticky(OrderRefreshEventV2())
    }

    private fun recordTrace() {
        TraceHelper.getInstance().trackPreparatoryCheck()
    }

    companion object {
        /**
         * Relative path posted to by requestAssociation.
         */
        private const val URL = "api/front/recycle/client/app-manage/order/associationUniqueCode"
        const val EXTRA_ORDER_DETAIL = "extra_order_detail"
        /**
         * Sent unchanged as uniqueCode in every association request.
         */
        const val UNIQUE_CODE = "8c7cc43a5d1040ccba4f4ee59ad1c6e0"

        /**
         * The argument is required, because readOrderDetailArgument unwraps it with !!; a fragment
         * built without it fails in initData.
         */
        @JvmStatic
        fun newInstance(orderDetail: OrderDetailV2Bean): ChooseSystemFragment {
            return ChooseSystemFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_ORDER_DETAIL, orderDetail)
                }
            }
        }
    }
}
