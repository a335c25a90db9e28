package cn.prilero.limd.detect

import androidx.annotation.IntRange
import cn.prilero.limd.enums.InstallState
import cn.prilero.limd.enums.SyncState
import cn.prilero.limd.enums.TrustError
import cn.prilero.limd.enums.TrustState
import cn.prilero.limd.enums.UpdateState

/**
 * WebSocket 通信的状态
 */
internal interface DetectReporter {

    /**
     * 表明手机已就绪，可进行下一步
     */
    fun notifyReady()

    /**
     * 操作失败，错误信息
     */
    fun reportError(code: Int, message: String)

    /**
     * 安装状态
     * @param state 当前的安装状态
     * @param syncState 若 state 为 SYNC_FAILURE，则有此字段描述具体请求同步失败的原因
     */
    fun reportInstallState(state: InstallState, syncState: SyncState? = null)

    /**
     * 更新进度
     */
    fun reportUpdateProgress(state: UpdateState, @IntRange(from = 0, to = 100) progress: Int)

    /**
     * 信任苹果设备的状态
     * @param state 当前信任的状态
     * @param error 若 state 为 FAILURE，则有此字段描述具体失败的错误码
     */
    fun reportTrustState(state: TrustState, error: TrustError? = null)

    /**
     * 回传凭证
     * @param accessKey 操作完成后的凭证
     */
    fun sendAccessKey(accessKey: String)

    /**
     * Sent when the user declines USB permission for the device.
     */
    fun reportUsbPermissionDenied()

    /**
     * 设备不支持 USB Host 时回调
     */
    fun onDetectStarted()

    /**
     * Called when the attached device is removed, after detection is interrupted.
     */
    fun onDeviceLost()

    /**
     * Answers the client's getSdkConfig event.
     */
    fun sendSdkConfig()
}
