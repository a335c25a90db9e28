package cn.prilero.limd.utils

import java.io.File

/**
 * Progress of an IPA download.
 */
interface DownloadListener2 {
    /** 0 to 100. */
    fun onProgress(progress: Int)

    fun onSuccess(file: File)

    fun onFailure(th: Throwable)
}
