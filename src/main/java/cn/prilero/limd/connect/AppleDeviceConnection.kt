/*
 * Manages one USB-attached Apple device at a time and runs the update, trust and install steps
 * against it on worker threads. Each stage is reported through a listener wrapper. Device add and
 * remove events set or clear the shared volatile device field and interrupt any running detect
 * thread. Completion events are forwarded only when their udid matches that device. The
 * constructor registers the inner listeners only when USB host mode is supported, and it ties
 * close to the owner's ON_DESTROY.
 */
package cn.prilero.limd.connect

import android.os.Build
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import cn.prilero.limd.connect.AppleDeviceConnectListener.ListenerDefaults
import cn.prilero.limd.detect.ApiClient
import cn.prilero.limd.device.AppleDevice
import cn.prilero.limd.device.AppleDeviceListener
import cn.prilero.limd.device.AppleDeviceManager
import cn.prilero.limd.enums.CheckIpaInstallResult
import cn.prilero.limd.enums.DetectPoint
import cn.prilero.limd.enums.InstallState
import cn.prilero.limd.enums.SyncState
import cn.prilero.limd.enums.TrustError
import cn.prilero.limd.enums.TrustState
import cn.prilero.limd.enums.UpdateState
import cn.prilero.limd.jna.CompleteCallback
import cn.prilero.limd.jna.CompleteCallbackHub
import cn.prilero.limd.jna.LimdNative
import cn.prilero.limd.utils.BybIpaLocator
import cn.prilero.limd.utils.DownloadListener2
import cn.prilero.limd.utils.ProcessUtil
import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.Logger
import java.io.Closeable
import java.io.File
import kotlin.concurrent.thread

/**
 * 苹果设备 USB 连接，同一时间只管理一个设备
 */
class AppleDeviceConnection(
    lifecycleOwner: LifecycleOwner,
    listener: AppleDeviceConnectListener
) : Closeable {

    // 内部逻辑使用的设备监听器
    private val mInnerAppleDeviceListener = DeviceListener()

    // 内部逻辑使用的完成监听器
    private val mInnerCompleteListener = CompleteListener()

    // 二次代理外部监听器
    internal val mDelegateListener = MainThreadListener(listener)

    // 检测线程
    private var mDetectThread: Thread? = null

    // 设备连接类,如果当前为null，那么设备未连接
    @Volatile
    internal var mAppleDevice: AppleDevice? = null

    // 设备是否支持USB主机模式
    private var mSupport: Boolean

    /**
     * mSupport is true only when the package manager reports the USB host feature and the API
     * level is at least 24; otherwise no listeners are registered and no device events arrive.
     */
    init {
        // 检测OTG是否支持
        mSupport = Utils.getApp().packageManager?.run {
            hasSystemFeature("android.hardware.usb.host")
        } == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        if (mSupport) {
            ProcessUtil.killGalleryProcessesAsync()
            // 注册设备监听器
            AppleDeviceManager.addListener(mInnerAppleDeviceListener)
            // 注册完成监听器
            CompleteCallbackHub.addListener(mInnerCompleteListener)
        }
        // 绑定生命周期
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @Suppress("unused")
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                close()
            }
        })
    }

    /**
     * On success the stages are reported in the order START, SYNC_PROCESS, SYNC_SUCCESS, PROGRESS,
     * SUCCESS; each failure reports the stage where it stopped and returns false.
     */
    @WorkerThread
    internal fun install(device: AppleDevice): Boolean {
        // 校验Ipa路径
        val ipaPath = BybIpaLocator.getIpaPath()
        // A missing IPA path is reported as error 10001 before any install state is sent.
        if (ipaPath == null) {
            Logger.d("读取苹果应用失败 FilePath is null")
            mDelegateListener.onError(10001, "读取苹果应用失败")
            return false
        }
        mDelegateListener.onInstall(InstallState.START)
        // 同步连接
        mDelegateListener.onInstall(InstallState.SYNC_PROCESS)
        // Without a udid no sync connection can be opened, so this is reported as a sync failure
        // with OPEN_CONNECTION_ERROR.
        val deviceId = device.getUdid() ?: run {
            mDelegateListener.onInstall(
                InstallState.SYNC_FAILURE, SyncState.OPEN_CONNECTION_ERROR
            )
            return false
        }
        val syncResult = AppleDeviceSyncConnection().sync(deviceId)
        // The failing SyncState is passed through unchanged, so the listener sees the exact sync
        // result.
        if (syncResult != SyncState.SUCCESS) {
            mDelegateListener.onInstall(InstallState.SYNC_FAILURE, syncResult)
            return false
        }
        mDelegateListener.onInstall(InstallState.SYNC_SUCCESS)
        mDelegateListener.onInstall(InstallState.PROGRESS)
        // 安装应用
        if (device.installApp(ipaPath)) {
            mDelegateListener.onInstall(InstallState.SUCCESS)
        } else {
            Logger.d("安装苹果应用失败")
            mDelegateListener.onInstall(InstallState.FAILURE)
            return false
        }
        return true
    }

    @WorkerThread
    internal fun trust(device: AppleDevice): Boolean {
        // The connection must succeed before any trust state is reported; a failure gives error
        // 10002 and no START.
        if (!device.connect()) {
            mDelegateListener.onError(10002, "无法连接到苹果设备")
            return false
        }
        mDelegateListener.onTrust(TrustState.START)
        mDelegateListener.onTrust(TrustState.PROGRESS)
        // Loops until pairing yields ordinal 0 or 2, or the thread is interrupted; interruption
        // ends the loop and the method returns false. An interrupt during a sleep throws
        // InterruptedException instead.
        while (!Thread.currentThread().isInterrupted) {
            // 按配对结果的序号分支
            when (device.pair().ordinal) {
                0 -> {
                    mDelegateListener.onTrust(TrustState.SUCCESS)
                    break
                }
                // Ordinal 1 reports a PASSWORD_PROTECTED failure on every pass and retries every
                // 500 ms, so the listener can get this callback many times until pairing yields
                // another result.
                1 -> {
                    mDelegateListener.onTrust(TrustState.FAILURE, TrustError.PASSWORD_PROTECTED)
                    Thread.sleep(500)
                }
                2 -> {
                    mDelegateListener.onTrust(TrustState.FAILURE, TrustError.USER_DENIED_PAIRING)
                    return false
                }
                // Ordinals 3 and 4 retry after 100 ms without notifying the listener.
                3, 4 -> {
                    Thread.sleep(100)
                }
            }
        }
        // After the SUCCESS break this is true unless an interrupt arrived in the meantime.
        return !Thread.currentThread().isInterrupted
    }

    @WorkerThread
    internal fun update(): Boolean {
        mDelegateListener.onUpdate(UpdateState.START)
        // A network exception, a null body and null data all end as FAILURE with a false result.
        val response = ListenerDefaults.safeInvoke {
            ApiClient.apiService.getIpaVersion(true).execute().body()?.data
        } ?: run {
            mDelegateListener.onUpdate(UpdateState.FAILURE)
            return false
        }
        // 检查是否有新版本
        if (!response.hasNewVersion()) {
            return true
        }
        Logger.d("检查到新版本,开始更新 $response")
        // The result comes from download itself, while the listener maps progress percentages and
        // the outcome onto update states.
        return response.download(object : DownloadListener2 {
            override fun onProgress(progress: Int) {
                mDelegateListener.onUpdate(UpdateState.PROGRESS, progress)
            }

            override fun onSuccess(file: File) {
                mDelegateListener.onUpdate(UpdateState.SUCCESS)
            }

            override fun onFailure(th: Throwable) {
                mDelegateListener.onUpdate(UpdateState.FAILURE)
            }
        })
    }

    /**
     * Runs on ON_DESTROY as well as on explicit calls; it interrupts any running detect thread,
     * stops event delivery, and clears the device so ipaIsInstall reports NOT_CONNECTED
     * afterwards.
     */
    override fun close() {
        mDetectThread?.interrupt()
        CompleteCallbackHub.removeListener(mInnerCompleteListener)
        AppleDeviceManager.removeListener(mInnerAppleDeviceListener)
        mDelegateListener.close()
        mAppleDevice = null
    }

    /**
     * A new detection interrupts the previous thread before starting its own; an exception thrown
     * by the task is printed and dropped.
     */
    fun detect(detectPoints: List<DetectPoint>, simulated: Boolean = true) {
        mDetectThread?.interrupt()
        mDetectThread = thread {
            ListenerDefaults.safeInvoke(block = ConnectTask(this, detectPoints, simulated))
        }
    }

    @WorkerThread
    fun ipaIsInstall(name: String): CheckIpaInstallResult {
        return ListenerDefaults.safeInvoke {
            val device = mAppleDevice ?: return@safeInvoke CheckIpaInstallResult.NOT_CONNECTED
            // 判断是否已安装
            val containApp =
                    device.getUdid()?.let { LimdNative.getInstance().limd_contain_app(it, name) } == 1
            if (containApp) {
                CheckIpaInstallResult.INSTALLED
            } else {
                CheckIpaInstallResult.NOT_INSTALLED
            }
        } ?: CheckIpaInstallResult.ERROR
    }

    // 设备状态监听器
    inner class DeviceListener : AppleDeviceListener {

        override fun onUsbPermissionDenied() {
            mDelegateListener.onUsbPermissionDenied()
        }

        /**
         * A detection started for the previous device is signalled to stop before the new device
         * is stored.
         */
        override fun onDeviceAdded(device: AppleDevice) {
            mDetectThread?.interrupt()
            // 苹果设备连接上
            mAppleDevice = device
            mDelegateListener.onAppleDeviceConnect()
        }

        override fun onDeviceRemoved(device: AppleDevice) {
            // The detect thread is interrupted before the device is cleared, and the disconnect is
            // then reported.
            mDetectThread?.interrupt()
            mAppleDevice = null
            mDelegateListener.onAppleDeviceDisconnect()
        }
    }

    // 完成监听, 仅转发当前设备的结果
    inner class CompleteListener : CompleteCallback {
        /**
         * Events for other udids, and any event that arrives while no device is attached, are
         * dropped.
         */
        override fun onComplete(udid: String, accessKey: String) {
            if (mAppleDevice?.getUdid() == udid) {
                mDelegateListener.onComplete(accessKey)
            }
        }
    }
}
