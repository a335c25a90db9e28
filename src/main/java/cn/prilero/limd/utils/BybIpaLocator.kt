package cn.prilero.limd.utils

import com.blankj.utilcode.util.Utils
import java.io.File

/**
 * Where the downloaded iPhone app (IPA) lives: files/byb/byb-<version>.ipa, one version at a time.
 */
object BybIpaLocator {

    private fun ipaDir(): File = File(Utils.getApp().filesDir, "byb")

    /** The file the IPA of this version is kept in. */
    fun ipaFile(version: String): File = File(ipaDir(), "byb-$version.ipa")

    /** Moves a finished download in place and removes the other versions. */
    fun replace(download: File, target: File): Boolean {
        ipaDir().listFiles { file -> file.name.endsWith(".ipa") && file != target }?.forEach { it.delete() }
        target.delete()
        return download.renameTo(target)
    }

    /** The IPA on hand, or null when none was downloaded yet. */
    fun getIpaPath(): String? {
        return ipaDir().listFiles { file -> file.isFile && file.name.endsWith(".ipa") }
            ?.maxByOrNull { it.lastModified() }
            ?.absolutePath
    }
}
