package cn.prilero.limd.data.response

import androidx.annotation.WorkerThread
import cn.prilero.limd.detect.ApiClient
import cn.prilero.limd.utils.BybIpaLocator
import cn.prilero.limd.utils.DownloadListener2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import okhttp3.Request

/**
 * The server's current IPA (getIpaVersion): its version, download url and MD5.
 */
data class CheckIpaUpdateResponse(
    val ipaVersion: String? = null,
    val ipaUrl: String? = null,
    val ipaMd5: String? = null
) {
    /** True when the server names a version that is not downloaded yet. */
    fun hasNewVersion(): Boolean {
        val version = ipaVersion
        if (version.isNullOrBlank() || ipaUrl.isNullOrBlank()) return false
        return !BybIpaLocator.ipaFile(version).exists()
    }

    /** Downloads the IPA, checks its MD5 when given and keeps it as the current one. */
    @WorkerThread
    fun download(listener: DownloadListener2): Boolean {
        val version = ipaVersion
        val url = ipaUrl
        if (version.isNullOrBlank() || url.isNullOrBlank()) {
            listener.onFailure(IOException("no ipa to download"))
            return false
        }
        val target = BybIpaLocator.ipaFile(version)
        target.parentFile?.mkdirs()
        val temp = File(target.path + ".part")
        return try {
            ApiClient.httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val body = response.body ?: throw IOException("empty body")
                val total = body.contentLength()
                val digest = MessageDigest.getInstance("MD5")
                body.byteStream().use { input ->
                    FileOutputStream(temp).use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        var reported = -1
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) break
                            output.write(buffer, 0, read)
                            digest.update(buffer, 0, read)
                            done += read
                            if (total > 0) {
                                val progress = (done * 100 / total).toInt()
                                if (progress != reported) {
                                    reported = progress
                                    listener.onProgress(progress)
                                }
                            }
                        }
                    }
                }
                val md5 = digest.digest().joinToString("") { "%02x".format(it) }
                if (!ipaMd5.isNullOrBlank() && !ipaMd5.equals(md5, ignoreCase = true)) {
                    throw IOException("md5 mismatch")
                }
            }
            if (!BybIpaLocator.replace(temp, target)) throw IOException("can't keep $target")
            listener.onSuccess(target)
            true
        } catch (e: Throwable) {
            temp.delete()
            listener.onFailure(e)
            false
        }
    }
}
