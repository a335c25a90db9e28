/*
 * Hosts the pages of the Android phone connection flow in the fl_content container and switches
 * among them when a ConnectAndroidFragmentEvent arrives on the event bus. initData registers for
 * events, reads the order number, and builds or recovers one child per page type. It then shows
 * the QR-code download page unless a visible child already exists. Each switch hides the current
 * child and shows or adds the target, so every page keeps its state, and currentFragment must
 * track the visible page. onDestroy unregisters from the bus.
 */
package com.garrofen.business.order.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garrofen.R
import com.garrofen.business.order.bean.ConnectAndroidFragmentType
import com.garrofen.business.order.event.ConnectAndroidFragmentEvent
import com.garrofen.common.manager.EventBusManager
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.util.LogUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 连接Android手机的界面
 */
class ConnectionAndroidFragment : BaseMVPFragment() {
    /**
     * The LinkedHashMap keeps insertion order QR_CODE_DOWN, CONNECT_TIPS, SCAN_TIPS, and that
     * order decides which visible child addInitialFragment finds first.
     */
    private val fragments: MutableMap<ConnectAndroidFragmentType, Fragment> =
        LinkedHashMap<ConnectAndroidFragmentType, Fragment>()
    /**
     * Child currently visible in fl_content. It stays null until addInitialFragment runs, and
     * while it is null switchFragment only logs.
     */
    private var currentFragment: Fragment? = null
    private lateinit var orderNo: String

    /**
     * Does nothing while the map lacks this type, for example before createFragments has run.
     */
    private fun switchToConnectTips() {
        fragments[ConnectAndroidFragmentType.CONNECT_TIPS]?.let {
            switchFragment(it)
        }
    }

    private fun switchToQrCodeDown() {
        fragments[ConnectAndroidFragmentType.QR_CODE_DOWN]?.let {
            switchFragment(it)
        }
    }

    private fun switchToScanTips() {
        fragments[ConnectAndroidFragmentType.SCAN_TIPS]?.let {
            switchFragment(it)
        }
    }

    companion object {
        const val EXTRA_ORDER_NO = "extra_order_no"
        private const val TAG2 = "ConnectionIOSFragment"

        @JvmStatic
        fun newInstance(orderNo: String): ConnectionAndroidFragment {
            return ConnectionAndroidFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_ORDER_NO, orderNo)
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_connection_android

    override fun initViews() = Unit

    /**
     * Order matters: createFragments passes orderNo to new pages, so readOrderNo must come first,
     * and addInitialFragment needs the filled map.
     */
    override fun initData() {
        registerEventBus()
        readOrderNo()
        createFragments()
        addInitialFragment()
    }

    override fun onDestroy() {
        // Pairs with registerEventBus. Without it the bus keeps a reference to this destroyed
        // fragment and can still call changeFragment.
        unregisterEventBus()
        super.onDestroy()
    }

    private fun readOrderNo() {
        arguments?.let { args ->
            orderNo = args.getString(EXTRA_ORDER_NO, "")
        }
    }

    private fun createFragments() {
        // findFragmentByTag reuses children the FragmentManager restored, for example after
        // recreation, instead of adding duplicates. The class name is the same tag used when a
        // page is added.
        fragments[ConnectAndroidFragmentType.QR_CODE_DOWN] = childFragmentManager.findFragmentByTag(QRCodeDownV2Fragment::class.java.name) ?: QRCodeDownV2Fragment.newInstance(orderNo)
        fragments[ConnectAndroidFragmentType.CONNECT_TIPS] = childFragmentManager.findFragmentByTag(ConnectTipsV2Fragment::class.java.name) ?: ConnectTipsV2Fragment.newInstance(orderNo)
        fragments[ConnectAndroidFragmentType.SCAN_TIPS] = childFragmentManager.findFragmentByTag(ScanTipsV2Fragment::class.java.name) ?: ScanTipsV2Fragment.newInstance(orderNo)
    }

    private fun registerEventBus() {
        EventBusManager.getInstance().register(this)
    }

    private fun unregisterEventBus() {
        EventBusManager.getInstance().unregister(this)
    }

    /**
     * The QR-code download page is the first one shown, and later switches hide it.
     */
    private fun addInitialFragment() {
        fragments[ConnectAndroidFragmentType.QR_CODE_DOWN]?.let { fragment ->
            currentFragment = fragments.values.firstOrNull { it.isAdded && !it.isHidden }
            if (currentFragment == null) {
                childFragmentManager.beginTransaction()
                    .add(R.id.fl_content, fragment, fragment.javaClass.name)
                    .commit()
                currentFragment = fragment
            }
        }
    }

    /**
     * Runs on the main thread because it starts fragment transactions. A type with no case here
     * falls into the empty else branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeFragment(connectAndroidFragmentEvent: ConnectAndroidFragmentEvent) {
        val fragmentType = connectAndroidFragmentEvent.connectAndroidFragmentType
        when (fragmentType) {
            ConnectAndroidFragmentType.QR_CODE_DOWN -> switchToQrCodeDown()
            ConnectAndroidFragmentType.CONNECT_TIPS -> switchToConnectTips()
            ConnectAndroidFragmentType.SCAN_TIPS -> switchToScanTips()
            else -> {}
        }
    }

    /**
     * Hides the current page and shows the given one. Choosing the same instance again only logs.
     */
    private fun switchFragment(fragment: Fragment?) {
        if (fragment == null) {
            LogUtils.logPairIgnored(TAG2, "switchFragment fragment is null")
            return
        }

        currentFragment?.let { currentFrag ->
            if (currentFrag !== fragment) {
                // commitAllowingStateLoss lets the switch run even after state was saved, at the
                // cost of losing the switch if the state is later restored.
                val transaction = childFragmentManager.beginTransaction()
                if (!fragment.isAdded) {
                    // A page not yet added goes into the container; one shown before is only
                    // hidden, so it keeps its views and is shown again.
                    transaction.hide(currentFrag).add(R.id.fl_content, fragment, fragment.javaClass.name).commitAllowingStateLoss()
                } else {
                    transaction.hide(currentFrag).show(fragment).commitAllowingStateLoss()
                }
                // The next switch hides this fragment, so this must track the page shown.
                currentFragment = fragment
            } else {
                LogUtils.logPairIgnored(TAG2, "${fragment.javaClass.simpleName} is again choose")
            }
        } ?: run {
            // Reached when an event arrives before addInitialFragment has set a current page, so
            // no switch happens.
            LogUtils.logPairIgnored(TAG2, "switchFragment currentFragment is null")
        }
    }


}
