package com.xs.detectphone.connect_state

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.dd.plist.NSDictionary
import com.dd.plist.NSNumber
import com.dd.plist.NSObject
import com.dd.plist.NSString
import com.example.lib_base.ReceiveType
import com.garrofen.constants.Config
import com.google.gson.Gson
import com.xs.detectphone.R
import com.xs.detectphone.authorization.manager.IosSocketActionManager
import com.xs.detectphone.device_info.BatteryData
import com.xs.detectphone.device_info.IosDeviceInfoModel
import com.xs.detectphone.device_info.IosMobileDevice
import com.xs.detectphone.dialog.I4Dialog
import com.xs.detectphone.dialog.LoadingDialog
import com.xs.detectphone.http.PhonePhenomenoniOSUpdateBean
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Screen that attaches the iPhone on the USB cable, pairs with it (waiting for the user's
 * "Trust") and starts the lockdown session, reads its details, downloads the inspection IPA and
 * installs it (InstallDownloadCallback), which then starts the relay and the status web socket.
 * Once the relay server has authorised the phone, the user confirms and the result goes back to
 * GumaWebActivity, which started this screen for a result.
 */
class ConnectStateActivity : AppCompatActivity() {

    companion object {
        /** File name of the downloaded inspection IPA inside destPath. */
        const val ipaName = "PreInspectionOffline.ipa"
        private const val APPLE_VENDOR_ID = 0x05AC
        private const val ACTION_USB_PERMISSION = "com.xs.detectphone.USB_PERMISSION"
        /** Pairing is asked again each second while the phone waits for the user's "Trust". */
        private const val TRUST_WAIT_SECONDS = 60
    }

    val loadingDialog by lazy { LoadingDialog(this) }

    var iosMobileDevice: IosMobileDevice? = null

    var iosSocketActionManager: IosSocketActionManager? = null

    val webSocketBeanEvents = MutableLiveData<InspectionState>()

    val userId_2: Long = UserIdProvider()

    /** Folder the IPA is downloaded to. */
    val destPath: String by lazy { filesDir.absolutePath + "/ipa" }

    /** The phone's own work (lockdown, services, download) runs here, one step after another. */
    private val worker = Executors.newSingleThreadExecutor()
    private val httpClient = OkHttpClient()
    private var webSocket: WebSocket? = null
    private var attachedDevice: UsbDevice? = null
    private lateinit var stateView: TextView
    private lateinit var progressView: ProgressBar
    private lateinit var infoView: TextView

    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            @Suppress("DEPRECATION")
            val device = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE) ?: return
            when (intent.action) {
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> connect(device)
                ACTION_USB_PERMISSION ->
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) connect(device)
                UsbManager.ACTION_USB_DEVICE_DETACHED ->
                    if (device.deviceName == attachedDevice?.deviceName) {
                        attachedDevice = null
                        iosSocketActionManager?.disconnect()
                        webSocketBeanEvents.value = InspectionState.DisConnection
                    }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_state)
        stateView = findViewById(R.id.tv_connect_state)
        progressView = findViewById(R.id.pb_install)
        infoView = findViewById(R.id.tv_device_info)
        webSocketBeanEvents.observe(this) { showState(it) }
        webSocketBeanEvents.value = InspectionState.WaitConnection
        val filter = IntentFilter().apply {
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            addAction(ACTION_USB_PERMISSION)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(usbReceiver, filter)
        }
        // a phone already on the cable
        (getSystemService(Context.USB_SERVICE) as UsbManager).deviceList.values
            .firstOrNull { it.vendorId == APPLE_VENDOR_ID }?.let { connect(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(usbReceiver)
        webSocket?.close(1000, null)
        iosSocketActionManager?.disconnect()
        worker.shutdownNow()
        loadingDialog.dismiss()
    }

    /**
     * UDID from the iPhone's USB serial number: a 24-digit serial (newer devices) takes a dash
     * after its first 8 digits; any other serial already is the UDID.
     */
    fun getSerialNumber(serial: String): String {
        return if (serial.length == 24) serial.substring(0, 8) + "-" + serial.substring(8) else serial
    }

    /**
     * Status web socket of the inspection for userId (the relay server's, setting ios.relay.ws):
     * each message is a ResponsesWebSocketBean whose device status becomes the screen's state.
     */
    fun initWebSocket(userId: Long) {
        val url = System.getProperty("ios.relay.ws", "ws://203.0.113.10:6005/status") + "?userId=" + userId
        webSocket = httpClient.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val bean = Gson().fromJson(text, ResponsesWebSocketBean::class.java)
                webSocketBeanEvents.postValue(bean.getDeviceStatus())
            }
        })
    }

    private fun connect(device: UsbDevice) {
        if (device.vendorId != APPLE_VENDOR_ID || attachedDevice != null) {
            return
        }
        val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
        if (!usbManager.hasPermission(device)) {
            val permission = Intent(ACTION_USB_PERMISSION).setPackage(packageName)
            usbManager.requestPermission(device, PendingIntent.getBroadcast(this, 0, permission, PendingIntent.FLAG_MUTABLE))
            return
        }
        attachedDevice = device
        worker.execute { attach(device) }
    }

    private fun attach(device: UsbDevice) {
        val mobileDevice = IosMobileDevice(this)
        iosMobileDevice = mobileDevice
        mobileDevice.attach(device)
        // attach posts connected only once lockdown answered; that post runs before this one
        runOnUiThread {
            if (isDestroyed) {
                return@runOnUiThread
            }
            if (mobileDevice.connected.value == true) {
                webSocketBeanEvents.value = InspectionState.SuccessConnection
                worker.execute { activate(mobileDevice) }
            } else {
                attachedDevice = null
                webSocketBeanEvents.value = InspectionState.DisConnection
            }
        }
    }

    private fun activate(mobileDevice: IosMobileDevice) {
        var result = mobileDevice.activateDevice()
        var waited = 0
        while (result == ReceiveType.PAIRING_FAILED && waited++ < TRUST_WAIT_SECONDS) {
            webSocketBeanEvents.postValue(InspectionState.WaitTrustDevice)
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                return
            }
            result = mobileDevice.activateDevice()
        }
        if (result != ReceiveType.SUCCESS) {
            webSocketBeanEvents.postValue(InspectionState.FailTrustDevice)
            return
        }
        val details = try {
            readDetails(mobileDevice)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (details == null) {
            webSocketBeanEvents.postValue(InspectionState.FailGetInfo)
            return
        }
        runOnUiThread { infoView.text = details }
        webSocketBeanEvents.postValue(InspectionState.SuccessGetInfo)
        downloadIpa()
    }

    /**
     * The phone's details: sysconfig, the basic lockdown values (with the versions), disk usage,
     * the MobileGestalt hardware values and the battery (IORegistry power source).
     */
    private fun readDetails(mobileDevice: IosMobileDevice): String {
        val sysCfg = mobileDevice.readSysCfgData()
        val lockDown = mobileDevice.lockDown
        val basic = lockDown.getValue(null, null).get("Value") as NSDictionary
        val disk = lockDown.getValue("com.apple.disk_usage", null).get("Value") as NSDictionary
        val quality = mobileDevice.queryGestalt()
        val power = mobileDevice.powerSource
        val info = IosDeviceInfoModel.fromDictionaries(basic, mobileDevice.gestalt, power, attachedDevice?.serialNumber)
        val battery = BatteryData.Builder()
            .withSerialNumber(text(power.get("Serial")))
            .withModel(text(power.get("DeviceName")))
            .withMaxCapacity((power.get("MaxCapacity") as NSNumber).intValue())
            .withCurrentCapacity((power.get("CurrentCapacity") as NSNumber).intValue())
            .build()
        return listOf(
            "机型：${info.marketingName}（${info.productType}，${quality.regulatoryModelNumber}）",
            "系统：iOS ${info.productVersion}（${text(basic.get("BuildVersion"))}）",
            "序列号：${info.serialNumber}",
            "IMEI：${info.imei}",
            "激活状态：${info.activationState}",
            "电池：电量 ${battery.chargePercent}%，循环 ${info.cycleCount} 次，容量 ${info.fullChargeCapacity}/${info.designCapacity} mAh",
            "存储：可用 ${gigabytes(disk.get("AmountDataAvailable"))} / 共 ${gigabytes(disk.get("TotalDiskCapacity"))}",
            "配置：${sysCfg.modelNumber} ${sysCfg.region}，主板 ${sysCfg.mlbSerialNumber}"
        ).joinToString("\n")
    }

    /** The inspection app's current release from the server, downloaded and then installed. */
    private fun downloadIpa() {
        val request = Request.Builder().url(Config.getServerHost() + "/PhonePhenomenon/iOSUpdate").build()
        val update = try {
            httpClient.newCall(request).execute().use {
                Gson().fromJson(it.body!!.string(), PhonePhenomenoniOSUpdateBean::class.java)
            }
        } catch (e: Exception) {
            null
        }
        val url = update?.downloadUrl
        if (url.isNullOrEmpty()) {
            runOnUiThread { Toast.makeText(this, "网络异常请重试", Toast.LENGTH_SHORT).show() }
            webSocketBeanEvents.postValue(InspectionState.FailInstallApp)
            return
        }
        OkHttpServiceInitializer().download(url, destPath, ipaName, InstallDownloadCallback(this))
    }

    private fun showState(state: InspectionState) {
        progressView.visibility = if (state is InspectionState.InstallApp) View.VISIBLE else View.GONE
        stateView.text = when (state) {
            InspectionState.WaitConnection -> "请用数据线连接苹果手机"
            InspectionState.SuccessConnection -> "手机已连接"
            InspectionState.WaitTrustDevice -> "请在手机上点击“信任”此设备"
            InspectionState.FailTrustDevice -> "手机未信任此设备，请重新连接"
            InspectionState.SuccessGetInfo -> "已读取手机信息"
            InspectionState.FailGetInfo -> "读取手机信息失败，请重新连接"
            is InspectionState.InstallApp -> {
                progressView.progress = state.percentComplete
                "正在安装验机App ${state.percentComplete}%"
            }
            InspectionState.FailInstallApp -> "验机App安装失败，请重试"
            InspectionState.DisConnection -> "手机已断开连接"
            InspectionState.StartFunctionInspection -> "正在验机"
            InspectionState.FinishFunctionInspection -> "验机完成"
            InspectionState.SubmitResultFunctionInspection -> "验机结果已提交"
            InspectionState.DisConnectionFunctionInspection -> "验机中手机断开连接"
            InspectionState.CreateOrder -> "已生成订单"
            InspectionState.AppResponse -> {
                authorised()
                "授权完成"
            }
            else -> stateView.text
        }
    }

    /** The relay server authorised the phone: the user confirms and the result goes back. */
    private fun authorised() {
        loadingDialog.dismiss()
        I4Dialog.Builder(this).setListener(ResultConfirmListener(this)).show()
    }

    private fun text(value: NSObject?): String = (value as? NSString)?.content ?: ""

    private fun gigabytes(value: NSObject?): String =
        String.format(Locale.ROOT, "%.1f GB", ((value as? NSNumber)?.longValue() ?: 0L) / 1e9)
}
