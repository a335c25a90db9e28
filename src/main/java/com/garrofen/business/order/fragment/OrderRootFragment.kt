/*
 * Hosts the pages of one order in the fl_content child container and swaps them when an
 * OrderChooseFragmentEvent arrives on the event bus. initData registers for events, reads the
 * order number, builds the detail page and attaches it, which also sets currentFragment.
 * switchFragment drops every switch until that has happened. The fragments map and currentFragment
 * are the shared state: the detail entry lasts as long as this fragment, while changeFragment
 * replaces every other entry with a new instance built from the event's bean. Registration is
 * undone in onDestroy.
 */
package com.garrofen.business.order.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.garrofen.R
import com.garrofen.business.order.bean.OrderFragmentType
import com.garrofen.business.order.event.OrderChooseFragmentEvent
import com.garrofen.common.manager.EventBusManager
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.util.LogUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description: 工单切换 主页面
 */
class OrderRootFragment : BaseMVPFragment() {

    companion object {

        const val EXTRA_ORDER_NO = "extra_order_no"

        @JvmStatic
        fun newInstance(orderNo: String?): OrderRootFragment {
            val fragment = OrderRootFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_ORDER_NO, orderNo)
            fragment.arguments = bundle
            return fragment
        }

        private const val TAG = "OrderRootFragment"
    }

    /**
     * Set only when arguments exist; newInstance always supplies them, but an instance made
     * without arguments would throw when createOrderDetailFragment reads this.
     */
    private lateinit var orderNo: String
    /**
     * The page now in fl_content, compared by reference in switchFragment; it stays null until
     * attachOrderDetailFragment runs.
     */
    private var currentFragment: Fragment? = null
    /**
     * Holds at most one page per type, and only the ORDER_DETAIL entry keeps the same object for
     * the life of this fragment.
     */
    private val fragments: MutableMap<OrderFragmentType, Fragment> = mutableMapOf()
    private fun showQualityFragment() {
        fragments[OrderFragmentType.QUALITY_ANDROID]?.let { switchFragment(it) }
    }

    private fun showConnectIosFragment() {
        fragments[OrderFragmentType.CONNECT_IOS]?.let { switchFragment(it) }
    }

    private fun showGoPayFragment() {
        fragments[OrderFragmentType.GO_PAY]?.let { switchFragment(it) }
    }

    private fun showOrderDetailFragment() {
        fragments[OrderFragmentType.ORDER_DETAIL]?.let { switchFragment(it) }
    }

    private fun showRePhotoFragment() {
        fragments[OrderFragmentType.RE_PHOTO]?.let { switchFragment(it) }
    }

    private fun showChooseSystemFragment() {
        fragments[OrderFragmentType.CHOOSE_SYSTEM]?.let { switchFragment(it) }
    }

    private fun showTakePhotoFragment() {
        fragments[OrderFragmentType.TAKE_PHOTO]?.let { switchFragment(it) }
    }


    override fun getLayoutId(): Int = R.layout.fragment_order_root

    override fun initViews() {
    }


    /**
     * The order matters: orderNo must be read before the detail page is built from it, and the
     * attach step sets currentFragment, without which switchFragment ignores every event.
     */
    override fun initData() {
        registerEventBus()
        readOrderNoArgument()
        createOrderDetailFragment()
        attachOrderDetailFragment()
    }

    override fun onDestroy() {
        unregisterEventBus()
        super.onDestroy()
    }

    private fun readOrderNoArgument() {
        arguments?.let {
            orderNo = it.getString(EXTRA_ORDER_NO, "")
        }
    }

    private fun createOrderDetailFragment() {
        fragments[OrderFragmentType.ORDER_DETAIL] = OrderDetailFragment.newInstance(orderNo)
    }

    private fun registerEventBus() {
        EventBusManager.getInstance().register(this)
    }

    private fun attachOrderDetailFragment() {
        fragments[OrderFragmentType.ORDER_DETAIL]?.let {
            val transaction = childFragmentManager.beginTransaction()
            // Children that the FragmentManager restores after recreation are removed in the same
            // transaction, so fl_content ends up holding only the new detail page.
            childFragmentManager.fragments.forEach { restored -> transaction.remove(restored) }
            transaction.add(R.id.fl_content, it)
                .commit()
            // Set at once even though commit runs asynchronously, so a switch that follows already
            // sees the detail page as current.
            currentFragment = it
        }
    }

    /**
     * The detail page is hidden, not removed, so it keeps its state; any other page is removed, since
     * each event builds a new one. A fragment that is not yet
     * added is added to fl_content, and one already added is only shown again. A switch may come
     * while another screen is on top (the scanner's result), when the host is stopped, so the
     * transaction is committed allowing state loss.
     */
    private fun switchFragment(fragment: Fragment?) {

        if (fragment == null) {
            LogUtils.logPairIgnored(TAG, "switchFragment fragment is null")
            return
        }
        // Still null means the detail page was never attached, so the switch is dropped.
        if (currentFragment == null) {
            LogUtils.logPairIgnored(TAG, "switchFragment currentFragment is null")
            return
        }
        if (currentFragment != fragment) {
            val transaction = childFragmentManager.beginTransaction()
            // Pages built by changeFragment are always new and not yet added, while the detail
            // page stays added, so it is only shown again. Example: going from detail to RE_PHOTO
            // hides detail and adds the photo page; going back removes the photo page and shows
            // detail.
            if (!fragment.isAdded) {
                leavePage(transaction, currentFragment!!).add(R.id.fl_content, fragment).commitAllowingStateLoss()
            } else {
                leavePage(transaction, currentFragment!!).show(fragment).commitAllowingStateLoss()
            }
            currentFragment = fragment
        } else {
            // Reached when the current instance is chosen again, as with ORDER_DETAIL while detail
            // is showing.
            LogUtils.logPairIgnored(
                TAG,
                fragment.javaClass.getSimpleName() + " is again choose"
            )
        }
    }

    private fun unregisterEventBus() {
        EventBusManager.getInstance().unregister(this)
    }

    private fun leavePage(transaction: FragmentTransaction, page: Fragment): FragmentTransaction =
        if (page == fragments[OrderFragmentType.ORDER_DETAIL]) transaction.hide(page) else transaction.remove(page)

    /**
     * Runs on the main thread. Every type except ORDER_DETAIL needs orderDetailV2Bean and is
     * ignored when it is null. Repeating TAKE_PHOTO while that page shows builds a new instance,
     * so the old one is removed and the new one is added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeFragment(orderChooseFragmentEvent: OrderChooseFragmentEvent) {

        when (orderChooseFragmentEvent.orderFragmentType) {

            OrderFragmentType.RE_PHOTO -> {
                orderChooseFragmentEvent.orderDetailV2Bean?.let {
                    fragments[OrderFragmentType.RE_PHOTO] = RePhotoFragment.newInstance(it)
                    showRePhotoFragment()
                }
            }

            OrderFragmentType.TAKE_PHOTO -> {
                orderChooseFragmentEvent.orderDetailV2Bean?.let {
                    fragments[OrderFragmentType.TAKE_PHOTO] = TakePhotoFragment.newInstance(it)
                    showTakePhotoFragment()
                }
            }

            OrderFragmentType.GO_PAY -> {
                orderChooseFragmentEvent.orderDetailV2Bean?.let {
                    fragments[OrderFragmentType.GO_PAY] =
                        GoPayFragment.newInstance(it)
                    showGoPayFragment()
                }
            }

            OrderFragmentType.CHOOSE_SYSTEM -> {
                orderChooseFragmentEvent.orderDetailV2Bean?.let {
                    fragments[OrderFragmentType.CHOOSE_SYSTEM] =
                        ChooseSystemFragment.newInstance(it)
                    showChooseSystemFragment()
                }
            }

            // Reuses the detail page built in initData, so its state survives.
            OrderFragmentType.ORDER_DETAIL -> {
                showOrderDetailFragment()
            }

            // The connection pages get only the bean's billNo, not the whole bean.
            OrderFragmentType.CONNECT_IOS -> {
                orderChooseFragmentEvent.orderDetailV2Bean?.let {
                    fragments[OrderFragmentType.CONNECT_IOS] =
                        ConnectionIOSFragment.newInstance(
                            it.billNo!!
                        )
                    showConnectIosFragment()
                }

            }

            OrderFragmentType.QUALITY_ANDROID -> {
                orderChooseFragmentEvent.orderDetailV2Bean?.let {
                    fragments[OrderFragmentType.QUALITY_ANDROID] =
                        ConnectionAndroidFragment.newInstance(it.billNo!!)
                    showQualityFragment()
                }

            }
        }
    }
}
