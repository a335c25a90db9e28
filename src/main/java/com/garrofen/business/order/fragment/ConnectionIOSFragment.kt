/*
 * Runs the iPhone connection flow for one order. It listens on the event bus for device, install
 * and inspection-box responses and turns them into sticky ConnectIOSFragmentEvent posts.
 * changeFragment then swaps in one child fragment per ConnectIOSFragmentType inside
 * R.id.fl_content. State lives in fragmentMap (one child per type, created lazily), in
 * currentFragment, and in the value stored through orderNo, which holds the inspection JSON and,
 * after a finished install, the EXTRA_INSTALLED marker. On a verified connection it either asks
 * for phone details or fetches the latest iOS package, then installs a cached ipa or downloads one
 * first.
 */
package com.garrofen.business.order.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.pelreza.buglysdk.manager.BuglyManager
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.business.order.bean.AppDownV2Bean
import com.garrofen.business.order.bean.ConnectIOSFragmentType
import com.garrofen.business.order.bean.ConnectV2Bean
import com.garrofen.business.order.bean.VerifyV2Bean
import com.garrofen.business.order.event.ConnectIOSFragmentEvent
import com.garrofen.common.exception.DownIOSAPPException
import com.garrofen.common.exception.IOSConnectStatusException
import com.garrofen.common.ext.isNull
import com.garrofen.common.ext.saveStoredValue
import com.garrofen.common.ext.storedValue
import com.garrofen.common.manager.EventBusManager
import com.garrofen.common.mmkv.FXSaveData
import com.garrofen.constants.FXCommonConfig
import com.garrofen.mvp.base.BaseMVPFragment
import com.garrofen.util.GsonUtil
import com.garrofen.util.LogUtils
import com.garrofen.util.MD5
import com.garrofen.util.ToastUtils
import com.draroren.library.device.DeviceHelper
import com.draroren.library.device.INFO.INFOInstallResponse
import com.draroren.library.event.DeviceActionEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp
import java.io.File

class ConnectionIOSFragment : BaseMVPFragment() {
    /**
     * 当前显示的fragment
     */
    private var currentFragment: Fragment? = null

    /**
     * 每个状态对应的fragment
     */
    private val fragmentMap: MutableMap<ConnectIOSFragmentType, Fragment> = mutableMapOf()

    /**
     * 工单号
     */
    private lateinit var orderNo: String

    override fun getLayoutId(): Int {
        return R.layout.fragment_connection_ios
    }

    override fun initViews() {
    }

    /**
     * Order matters here. The bus is registered first so the state event posted by dispatchExtra
     * reaches changeFragment. orderNo is read before any child is built from it. The waiting child
     * is added and made current before any switch, because switchFragment ignores calls while
     * currentFragment is null.
     */
    override fun initData() {
        registerEventBus()
        getArgumentExtra()
        putWaitConnectFragment()
        addWaitConnectFragment()
        dispatchExtra()
    }

    override fun onDestroy() {
        // Unregistering comes before stopping the device, so responses emitted during shutdown no
        // longer reach this fragment's handlers.
        unregisterEventBus()
        stopDraroRenDevice()
        super.onDestroy()
    }

    /**
     * 切换fragment
     *
     * @param connectIOSFragmentEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeFragment(connectIOSFragmentEvent: ConnectIOSFragmentEvent) {
        // Types other than these six fall into the empty branch and leave the screen unchanged.
        // Each show method creates its child on first use and then switches to it.
        when (connectIOSFragmentEvent.connectIOSFragmentType) {
            ConnectIOSFragmentType.WAIT_CONNECT -> showWaitConnectFragment()
            ConnectIOSFragmentType.CONNECTING -> showConnectingFragment()
            ConnectIOSFragmentType.CONNECTED -> showConnectedFragment()
            ConnectIOSFragmentType.BREAK_CONNECT -> showBreakConnectFragment()
            ConnectIOSFragmentType.INSTALLED -> showInstalledFragment()
            ConnectIOSFragmentType.FORGET_USB -> showForgetUsbFragment()
            else -> {}
        }
    }

    /**
     * 安装ios app进度返回这个
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun installEvent(event: DeviceActionEvent.InstallApplicationResponseEvent) {
        event.response?.run {
            // A null INFO skips the whole block.
            val info = getINFO() as INFOInstallResponse?
            info?.run {
                // Only the report with progress exactly 100 acts; earlier percentages are ignored.
                // It appends EXTRA_INSTALLED to the stored value, so "{json}" becomes
                // "{json}installed", which dispatchExtra later detects to open straight on the
                // installed screen.
                if (progress == 100) {
                    BuglyManager.getInstance()
                        .postCatchedException(DownIOSAPPException("ios验机宝app安装完成"))
                    ToastUtils.postShortToast("安装完成")
                    orderNo.saveStoredValue(orderNo.storedValue()+EXTRA_INSTALLED);
                    EventBusManager.getInstance().postSticky(ConnectIOSFragmentEvent(ConnectIOSFragmentType.INSTALLED))
                }
            }
        }
    }

    /**
     * 连ios返回这个
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectEvent(event: DeviceActionEvent.CommonDeviceResponseEvent?) {
        if (event != null) {
            // Every device response is reported through Bugly with its raw JSON before parsing,
            // leaving a trace of the connection.
            BuglyManager.getInstance()
                .postCatchedException(IOSConnectStatusException("连接ios手机信息 CommonDeviceResponseEvent json：${event.json}"))

            // The JSON is parsed here only to read TYPE; unparseable input returns without any
            // state change.
            val connectV2Bean = GsonUtil.fromJson(event.json, ConnectV2Bean::class.java)
                ?: return
            val params_type = connectV2Bean.TYPE

            // TYPE values that match no branch are dropped.
            when (params_type) {
                "DeviceAppendResponse" -> {
                    //连接设备
                    if ("SUCCESS" == connectV2Bean.EXPLAIN) {
                        EventBusManager.getInstance()
                            .postSticky(ConnectIOSFragmentEvent(ConnectIOSFragmentType.CONNECTING))
                    }
                }

                "DeviceTrustStatusResponse" -> {
                    //信任状态返回，不做处理
                }

                "DeviceRemoveResponse" -> {
                    //连接断开设备
                    if ("SUCCESS" == connectV2Bean.EXPLAIN) {
                        EventBusManager.getInstance()
                            .postSticky(ConnectIOSFragmentEvent(ConnectIOSFragmentType.BREAK_CONNECT))
                    }
                }

                "DeviceVerifyStatusResponse" -> {
                    // The same JSON is parsed a second time as VerifyV2Bean to reach
                    // INFO.VerifyStatus. A false or missing status leaves the screen as it is.
                    val verifyStatusResponse =
                        GsonUtil.fromJson(event.json, VerifyV2Bean::class.java)
                            ?: return
                    val info = verifyStatusResponse.INFO

                    if (info?.VerifyStatus == true) {
                        EventBusManager.getInstance()
                            .postSticky(ConnectIOSFragmentEvent(ConnectIOSFragmentType.CONNECTED))
                        // An order counts as new when its stored record, with the installed marker
                        // stripped, is null or empty. A new order first sends phone details. An
                        // existing order already has its inspection JSON and goes straight to
                        // fetching the package.
                        val isNew =
                            getNormalizedOrderNo().isNullOrEmpty()
                        if (isNew) {
                            // 新订单，弹toast，然后手机发送硬件信息给体检盒
                            ToastUtils.postShortToast("开始验机")
                            DeviceHelper.phoneDetailMes();
                        } else {
                            //老订单，重新获取苹果验机宝下载地址
                            fetchIOSAppDownUrl()
                        }
                    }
                }
            }
        }
    }

    /**
     * 体检盒检测信息返回，保存后获取ios app下载地址
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DeviceActionEvent.CheckBaseDeviceResponseEvent) {
        event.response?.run {
            // The whole INFO object is serialised and overwrites the order's stored value, so any
            // earlier installed marker is dropped. This record is what makes getNormalizedOrderNo
            // non-empty on later connections.
            val json = GsonUtil.toJson(getINFO())
            if (null != json) {
                orderNo.saveStoredValue(json)
                fetchIOSAppDownUrl()
            }
        }
    }

    /**
     * 注册eventbus
     */
    private fun registerEventBus() {
        EventBusManager.getInstance().register(this)
    }

    /**
     * 解注册eventbus
     */
    private fun unregisterEventBus() {
        EventBusManager.getInstance().unregister(this)
    }

    /**
     * 获取传递过来的参数
     */
    private fun getArgumentExtra() {
        arguments?.run {
            // If the arguments lack the key, orderNo becomes the empty string.
            orderNo = getString(EXTRA_ORDER_NO, "")
        }
    }

    /**
     * 添加待连接fragment key =WAIT_CONNECT
     */
    private fun putWaitConnectFragment() {
        fragmentMap[ConnectIOSFragmentType.WAIT_CONNECT] = WaitConnectV2Fragment.newInstance(orderNo)
    }

    /**
     * 添加待连接fragment
     */
    private fun addWaitConnectFragment() {
        fragmentMap[ConnectIOSFragmentType.WAIT_CONNECT]?.run {
            // The first child is added without hiding anything. Recording it as currentFragment is
            // what lets switchFragment work afterwards.
            this@ConnectionIOSFragment.childFragmentManager.beginTransaction().add(R.id.fl_content, this).commit()
            currentFragment = this
        }
    }

    /**
     * 切换fragment
     *
     * @param fragment
     */
    private fun switchFragment(fragment: Fragment?) {
        if (null == fragment) {
            LogUtils.logPairIgnored(TAG3, "switchFragment fragment is null")
            return
        }

        if (currentFragment == null) {
            LogUtils.logPairIgnored(TAG3, "switchFragment currentFragment is null")
            return
        }

        // This is an identity comparison: switching to the fragment already shown only logs. A
        // child is added to fl_content the first time it is shown and only shown again later.
        // Every child once shown therefore stays in the container, hidden, with its state kept.
        // commitAllowingStateLoss lets the switch proceed even after the host's state was saved.
        if (currentFragment !== fragment) {
            val transaction = childFragmentManager.beginTransaction()
            if (!fragment.isAdded) { // 如果没被添加过
                transaction
                    .hide(currentFragment!!) // 隐藏当前的
                    .add(R.id.fl_content, fragment) // 添加到Activity
                    .commitAllowingStateLoss()
            } else {
                transaction
                    .hide(currentFragment!!) // 隐藏当前的
                    .show(fragment) // 展示需要展示的
                    .commitAllowingStateLoss()
            }
            currentFragment = fragment
        } else {
            LogUtils.logPairIgnored(TAG3, fragment.javaClass.simpleName + " is again choose")
        }
    }

    /**
     * 停止usb hid设备
     */
    private fun stopDraroRenDevice() {
        DeviceHelper.stopDRARORENDevice(context)
    }

    /**
     * 根据缓存的工单信息决定显示已安装或等待连接
     */
    private fun dispatchExtra() {
        // Worked cases: no stored value starts the device and waits, and "{json}" does the same.
        // "{json}installed" posts INSTALLED without starting the USB device.
        val saved = orderNo.storedValue()
        if (saved.isNullOrEmpty()) {
            startWaitConnect()
        }else{
            if (saved.contains(EXTRA_INSTALLED)){
                EventBusManager.getInstance()
                    .postSticky(ConnectIOSFragmentEvent(ConnectIOSFragmentType.INSTALLED))
            }else{
             startWaitConnect()
            }
        }
    }

    /**
     * 开始插线，等待插线
     */
    private fun startWaitConnect() {
        // The device is started before WAIT_CONNECT is posted. Because the waiting child is
        // already current from initData, that post reaches switchFragment only as a repeated
        // choice and is logged.
        startDraroRenDevice()
        EventBusManager.getInstance()
            .postSticky(ConnectIOSFragmentEvent(ConnectIOSFragmentType.WAIT_CONNECT))
    }

    /**
     * 启动usb hid设备
     */
    private fun startDraroRenDevice() {
        DeviceHelper.startDRARORENDevice(requireActivity())
    }

    /**
     * Every show method follows this pattern: fill the map slot on the first call, then switch.
     * The create methods pass orderNo, so orderNo must be set before the first state event
     * arrives.
     */
    private fun showConnectingFragment() {
        if (fragmentMap[ConnectIOSFragmentType.CONNECTING].isNull) {
            createConnectingFragment()
        }
        fragmentMap[ConnectIOSFragmentType.CONNECTING]?.run {
            switchFragment(this)
        }
    }

    private fun showConnectedFragment() {
        if (fragmentMap[ConnectIOSFragmentType.CONNECTED].isNull) {
            createConnectedFragment()
        }
        fragmentMap[ConnectIOSFragmentType.CONNECTED]?.run {
            switchFragment(this)
        }
    }

    private fun showBreakConnectFragment() {
        if (fragmentMap[ConnectIOSFragmentType.BREAK_CONNECT].isNull) {
            createBreakConnectFragment()
        }
        fragmentMap[ConnectIOSFragmentType.BREAK_CONNECT]?.run {
            switchFragment(this)
        }
    }

    private fun showInstalledFragment() {
        if (fragmentMap[ConnectIOSFragmentType.INSTALLED].isNull) {
            createInstalledFragment()
        }
        fragmentMap[ConnectIOSFragmentType.INSTALLED]?.run {
            switchFragment(this)
        }
    }

    private fun showForgetUsbFragment() {
        if (fragmentMap[ConnectIOSFragmentType.FORGET_USB].isNull) {
            createForgetUsbFragment()
        }
        fragmentMap[ConnectIOSFragmentType.FORGET_USB]?.run {
            switchFragment(this)
        }
    }

    private fun showWaitConnectFragment() {
        if (fragmentMap[ConnectIOSFragmentType.WAIT_CONNECT].isNull) {
            createWaitConnectFragment()
        }
        fragmentMap[ConnectIOSFragmentType.WAIT_CONNECT]?.run {
            switchFragment(this)
        }
    }

    /**
     * Reached only when the WAIT_CONNECT slot is empty, which putWaitConnectFragment fills during
     * initData.
     */
    private fun createWaitConnectFragment() {
        fragmentMap[ConnectIOSFragmentType.WAIT_CONNECT] = WaitConnectV2Fragment.newInstance(orderNo)
    }

    private fun createBreakConnectFragment() {
        fragmentMap[ConnectIOSFragmentType.BREAK_CONNECT] =
            BreakConnectV2Fragment.newInstance(orderNo)
    }

    private fun createConnectedFragment() {
        fragmentMap[ConnectIOSFragmentType.CONNECTED] = ConnectedV2Fragment.newInstance(orderNo)
    }

    private fun createConnectingFragment() {
        fragmentMap[ConnectIOSFragmentType.CONNECTING] = ConnectingV2Fragment.newInstance(orderNo)
    }

    private fun createInstalledFragment() {
        fragmentMap[ConnectIOSFragmentType.INSTALLED] =
            InstalledV2Fragment.newInstance(orderNo)
    }

    private fun createForgetUsbFragment() {
        fragmentMap[ConnectIOSFragmentType.FORGET_USB] =
            ForgetUsbLineV2Fragment.newInstance(orderNo)
    }

    private fun getNormalizedOrderNo(): String? {
        // Examples: "{json}installed" gives "{json}", "installed" alone gives "" (treated as a new
        // order), and null stays null. replace removes every occurrence of the marker.
        val rawValue = orderNo.storedValue()
        // 为null时返回null，否则去掉installed标记
        return rawValue?.replace(EXTRA_INSTALLED, "")
    }

    /**
     * 获取苹果验机宝相关ios包下载的连接
     */
    private fun fetchIOSAppDownUrl() {
        // Asks the backend for the latest FXDeviceCheckTools iOS package. lifeOnMain delivers the
        // result on the main thread and ties the request to this fragment, and a failure only
        // shows an error toast.
        RxHttp.get("api/support/app/getLastVersion")
            .add("packageName", "FXDeviceCheckTools")
            .add("os", "iOS")
            .toObservable(AppDownV2Bean::class.java)
            .lifeOnMain(this@ConnectionIOSFragment)
            .subscribe({ installOrDownloadApp(it) },
                { e -> ToastUtils.showErrorToast(e) })
    }

    /**
     * 安装已下的ios app或者去下载app
     *
     * @param bean
     */
    private fun installOrDownloadApp(bean: AppDownV2Bean) {
        val saveIOSVersion = FXSaveData.getSaveData().iOSVersion
        // A download happens when the saved version is older or the expected ipa file is missing.
        // The file name combines versionNum with the hash of versionDescription, so version 12
        // maps to cacheDir/ios/12_<hash>_yanjibao.ipa. A changed description under the same number
        // therefore misses the cache and downloads again.
        if (saveIOSVersion < bean.versionNum || !File(requireActivity().cacheDir.absolutePath + "/ios/" + bean.versionNum + "_" + bean.versionDescription.hashCode() + "_yanjibao.ipa").exists()) {
            // 下载文件
            FXCommonConfig.getInstance().addAllowedPath(bean.pkgFileUrl)
            downloadIOSApp(bean)
        } else {
            val ipaFilePath =
                requireActivity().cacheDir.absolutePath + "/ios/" + bean.versionNum + "_" + bean.versionDescription.hashCode() + "_yanjibao.ipa"
            ToastUtils.postShortToast("使用缓存苹果验机宝ipa进行安装")
            val file = File(ipaFilePath)
            // installApp receives the file's MD5 hash along with its path.
            DeviceHelper.installApp(MD5.getInstance().hashFile(file), ipaFilePath)
        }
    }

    /**
     * 开始下载苹果验机宝，后进行安装
     * @param bean
     */
    private fun downloadIOSApp(bean: AppDownV2Bean) {
        val downloadUrl = bean.pkgFileUrl
        // The path is built the same way as in installOrDownloadApp, so a later call finds this
        // download in the cache.
        val ipaFilePath =
            requireActivity().cacheDir.absolutePath + "/ios/" + bean.versionNum + "_" + bean.versionDescription.hashCode() + "_yanjibao.ipa"

        // The callback's path argument is not used; installation uses the precomputed ipaFilePath.
        RxHttp.get(downloadUrl)
            .toDownloadObservable(ipaFilePath)
            .lifeOnMain(this)
            .subscribe({ path ->
                // 处理下载完成
                installDownloadedApp(bean, ipaFilePath)
            }, {
                ToastUtils.postShortToast("下载苹果验机宝app失败,请重新连线下载或者联系客服扫码下载")
            })
    }

    /**
     * 安装已下载的ios app
     *
     * @param bean
     * @param ipaFilePath
     */
    private fun installDownloadedApp(bean: AppDownV2Bean, ipaFilePath: String) {
        ToastUtils.postShortToast("下载苹果验机宝app成功")
        // 记录下载成功版本号，下次不需要再下载直接去调用安装ios app
        FXSaveData.getSaveData().saveIOSVersion(bean.versionNum)
        val file = File(ipaFilePath)
        DeviceHelper.installApp(MD5.getInstance().hashFile(file), ipaFilePath)
    }

    companion object {
        const val EXTRA_ORDER_NO = "extra_order_no"
        /**
         * This marker is appended to the order's stored value after an install. dispatchExtra
         * checks for it and getNormalizedOrderNo strips it.
         */
        const val EXTRA_INSTALLED = "installed"
        private const val TAG3: String = "ConnectionIOSFragment"

        @JvmStatic
        fun newInstance(orderNo: String): ConnectionIOSFragment {
            val fragment = ConnectionIOSFragment()
            val bundle = Bundle().apply {
                putString(EXTRA_ORDER_NO, orderNo)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
