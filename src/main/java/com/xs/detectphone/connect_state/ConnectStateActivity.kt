package com.xs.detectphone.connect_state

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.xs.detectphone.authorization.manager.IosSocketActionManager
import com.xs.detectphone.device_info.IosMobileDevice
import com.xs.detectphone.dialog.LoadingDialog

/**
 * Screen that attaches the iPhone, reads its details, installs the inspection IPA and hands the
 * result back to GumaWebActivity. So far only the members its helpers (InstallDownloadCallback,
 * ResultConfirmListener) and JsInteraction use.
 */
class ConnectStateActivity : AppCompatActivity() {

    companion object {
        /** File name of the downloaded inspection IPA inside destPath. */
        const val ipaName = "PreInspectionOffline.ipa"
    }

    val loadingDialog by lazy { LoadingDialog(this) }

    var iosMobileDevice: IosMobileDevice? = null

    var iosSocketActionManager: IosSocketActionManager? = null

    val webSocketBeanEvents = MutableLiveData<InspectionState>()

    val userId_2: Long = UserIdProvider()

    /** Folder the IPA is downloaded to. */
    val destPath: String by lazy { filesDir.absolutePath + "/ipa" }

    /**
     * UDID from the iPhone's USB serial number: a 24-digit serial (newer devices) takes a dash
     * after its first 8 digits; any other serial already is the UDID.
     */
    fun getSerialNumber(serial: String): String {
        return if (serial.length == 24) serial.substring(0, 8) + "-" + serial.substring(8) else serial
    }

    /**
     * Status web socket of the inspection for userId.
     */
    fun initWebSocket(userId: Long) {
        TODO("status web socket of user $userId: comes with the rest of ConnectStateActivity")
    }
}
