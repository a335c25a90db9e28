/*
 * Defines the callbacks through which the USB connection flow reports update progress, install and
 * sync stages, trust results, device attach and detach, missing USB host support, completion with
 * an access key, permission denial and numbered errors, plus a helper that turns a thrown block
 * into a null result.
 */
package cn.prilero.limd.connect

import cn.prilero.limd.enums.InstallState
import cn.prilero.limd.enums.SyncState
import cn.prilero.limd.enums.TrustError
import cn.prilero.limd.enums.TrustState
import cn.prilero.limd.enums.UpdateState

/**
 * 苹果设备连接监听器
 */
interface AppleDeviceConnectListener {
    /**
     * 应用更新状态及进度
     */
    fun onUpdate(state: UpdateState, percent: Int = 0)

    /**
     * 应用安装
     */
    fun onInstall(state: InstallState, syncState: SyncState? = null)

    /**
     * 设备信任状态
     */
    fun onTrust(trustState: TrustState, error: TrustError? = null)

    /**
     * 苹果设备连接
     */
    fun onAppleDeviceConnect()

    /**
     * 苹果设备断开连接
     */
    fun onAppleDeviceDisconnect()

    /**
     * 设备不支持
     */
    fun onNotSupport()

    /**
     * 完成回调
     */
    fun onComplete(accessKey: String)

    /**
     * USB权限被拒绝
     */
    fun onUsbPermissionDenied()

    /**
     * 错误信息
     */
    fun onError(errorCode: Int, errorMessage: String)

    object ListenerDefaults {
        // 执行 block，出现异常时返回 null
        @JvmStatic
        fun <R> safeInvoke(silent: Boolean = false, block: () -> R): R? {
            // Catches Throwable, so Errors are swallowed too, and a block that returns null cannot
            // be told apart from one that failed.
            return try {
                block()
            } catch (e: Throwable) {
                if (!silent) {
                    e.printStackTrace()
                }
                null
            }
        }
    }
}
