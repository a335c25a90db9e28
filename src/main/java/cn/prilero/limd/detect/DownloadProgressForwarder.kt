/*
 * Forwards download callbacks to the session as update reports. Each progress value is sent as
 * PROGRESS. Success or failure is sent as its matching state with progress 0, which the reporter
 * leaves out.
 */
package cn.prilero.limd.detect

import cn.prilero.limd.enums.UpdateState
import cn.prilero.limd.utils.DownloadListener2
import java.io.File

/** 下载进度转发器 */
internal class DownloadProgressForwarder(private val session: DeviceSession) : DownloadListener2 {
    override fun onProgress(progress: Int) {
        session.reportUpdateProgress(UpdateState.PROGRESS, progress)
    }
    override fun onSuccess(file: File) {
        session.reportUpdateProgress(UpdateState.SUCCESS, 0)
    }
    override fun onFailure(th: Throwable) {
        session.reportUpdateProgress(UpdateState.FAILURE, 0)
    }
}
