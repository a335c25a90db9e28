/*
 * Manages one USB connection to a device matched by vendor or product id and moves data both ways
 * over bulk endpoints. A registered broadcast receiver drives the state: an attach asks for
 * permission, a grant opens the device, claims its interfaces and starts a reader thread, and a
 * detach of the last matching device stops that thread and closes the connection. Writes go
 * through _write_draroren, which splits data into 512-byte transfers on the first OUT endpoint.
 * The reader thread collects IN packets between start and end marker packets and hands the joined
 * text to the IHIDAction listener. The connection and the claimed-interface list are shared by the
 * receiver, the writers and the reader thread.
 */
package com.draroren.library.device;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.orhanobut.logger.Logger;
import com.draroren.library.event.DeviceStatusEvent;
import com.syteno.library.FormatUtil;
import com.syteno.library.USBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class DRARORENUtil {
    private static final String ACTION_USB_PERMISSION = "com.draroren.library.USB_PERMISSION";
    /**
     * Set inside the constructor, so any construction, not only initDRAROREN, replaces it.
     */
    private static DRARORENUtil instance;
    /**
     * Opened on each permission grant after the previous one is closed; closed and set to null
     * when the last matching device is detached.
     */
    private UsbDeviceConnection deviceConnection;
    /**
     * A new reader is started on a grant only when this is null or has been told to stop.
     */
    private USBThreadDataReceiver threadReceiver;
    /**
     * Chunks received between the start and end markers; it is read and written only inside the
     * reader thread's run loop.
     */
    private List<byte[]> receiverBuffer = new ArrayList<>();
    /**
     * Rebuilt by updateUsbInterface on the receiver's thread while the reader thread and write
     * iterate it; a copy-on-write list lets each loop walk a snapshot without a
     * ConcurrentModificationException.
     */
    private List<UsbInterface> interfacesList = new CopyOnWriteArrayList<>();
    private Application application;
    private PendingIntent mPermissionIntent;
    /**
     * Listener told of connect, attach, detach and disconnect events and of each received message.
     */
    private IHIDAction uAction;
    /**
     * Runs on the main thread for each registered action. Devices that fail isSelfVerify are
     * ignored, except that a broadcast with no device is reported to the listener as a detach.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
			UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // The interface list is still rebuilt, which leaves it empty or partial, and the
            // listener gets HIDDetached with null.
            if (null == usbDevice) {
                Logger.t("DraroRen").d("设备无效！");
                updateUsbInterface();
                uAction.HIDDetached(usbDevice);
                return;
            }
			if (!isSelfVerify(usbDevice)) return;

            // The three action checks are separate ifs, but an intent carries one action, so at
            // most one branch runs.
            if (ACTION_USB_PERMISSION.equals(action)) {
                // A missing grant extra counts as a refusal.
                if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    Logger.t("DraroRen").d("授權失敗：用户取消授权！%s %s", USBUtil.getDeviceName(usbDevice), USBUtil.getSerialNumber(usbDevice));
                    updateUsbInterface();
                    uAction.HIDDetached(usbDevice);
                } else {
                    Logger.t("DraroRen").d("授權成功！%s %s", USBUtil.getDeviceName(usbDevice), USBUtil.getSerialNumber(usbDevice));
                    Logger.t("DraroRen").d("openDevice");
                    // Any earlier connection is closed first, so only the newest one stays open.
                    if (deviceConnection != null) deviceConnection.close();
                    deviceConnection = getUsbManager().openDevice(usbDevice);
                    if (deviceConnection == null) {
                        Logger.t("DraroRen").d("连接失敗！%s %s", USBUtil.getDeviceName(usbDevice), USBUtil.getSerialNumber(usbDevice));
                        updateUsbInterface();
                        uAction.HIDDetached(usbDevice);
                    } else {
                        Logger.t("DraroRen").d("连接成功！%s %s", USBUtil.getDeviceName(usbDevice), USBUtil.getSerialNumber(usbDevice));
                        // Claims the interfaces of getUsbDevice(), the first matching device in
                        // the system list, on the new connection; this runs before the reader
                        // starts and before HIDAttached, so both see the claimed interfaces.
                        updateUsbInterface();
                        // A reader that was told to stop is replaced rather than restarted,
                        // because a Thread can be started only once.
                        if (threadReceiver == null || threadReceiver.isStopped) {
                            threadReceiver = new USBThreadDataReceiver();
                            threadReceiver.start();
                        }
                        uAction.HIDAttached(usbDevice);
                    }
                }
            }
            // Permission is asked for getUsbDevice(), the first matching device listed, which need
            // not be the one in this intent; the answer returns here as ACTION_USB_PERMISSION.
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                Logger.t("DraroRen").d("设备插入事件1！%s %s", USBUtil.getDeviceName(usbDevice), USBUtil.getSerialNumber(usbDevice));
                uAction.HIDConnected(usbDevice);
                requestPermission();
            }
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Logger.t("DraroRen").d("设备拔出事件！%s %s", USBUtil.getDeviceName(usbDevice), USBUtil.getSerialNumber(usbDevice));
                // The reader and the connection are torn down only when no matching device
                // remains; if another one is still plugged in, both are kept.
                if (getUsbDevice() == null) {
                    if (threadReceiver != null)
                        threadReceiver.stopThis();
                    if (deviceConnection != null) {
                        deviceConnection.close();
                        deviceConnection = null;
                    }
                }
                // The listener hears about every matching detach, whether or not the connection
                // was closed.
                uAction.HIDDisConnected(usbDevice);
            }
        }
    };

    /**
     * Registers the receiver on the Application context, publishes this object as the instance and
     * asks for permission at once if a matching device is already plugged in.
     */
    public DRARORENUtil(Application application, IHIDAction uAction) {
        Logger.t("DraroRen").d("DRARORENUtil.initDRAROREN 初始化");
        this.uAction = uAction;
        this.application = application;
        // This one PendingIntent is reused for every permission request. The answer comes back to
        // mUsbReceiver as ACTION_USB_PERMISSION.
        // From Android 12 the intent must say it is mutable (the system adds the device and grant
        // extras), and from Android 14 a mutable one must be explicit, hence the package.
        this.mPermissionIntent = PendingIntent.getBroadcast(application, 0,
                new Intent(ACTION_USB_PERMISSION).setPackage(application.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        // One receiver handles the app's permission answers and the system attach and detach
        // broadcasts.
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // From Android 14 a receiver for a non-system action must say whether it is exported; the
        // permission answer comes through this app's own PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(mUsbReceiver, filter);
        }
        DRARORENUtil.instance = this;
        // A device plugged in before the receiver was registered sends no attach broadcast, so
        // permission is asked for here.
        if (getUsbDevice() != null) {
            instance.getUsbManager().requestPermission(instance.getUsbDevice(), instance.mPermissionIntent);
        }
    }

    /**
     * Returns null if initDRAROREN has not run yet; in that case it only logs.
     */
    public static DRARORENUtil getInstance() {
        if (DRARORENUtil.instance == null) {
            Logger.t("DraroRen").d("请先调用 DRARORENUtil.initDRAROREN 初始化");
        }
        return DRARORENUtil.instance;
    }

    /**
     * Creates the instance once under a class lock; later calls ignore their arguments. The
     * permission request below runs on every call, so on the first call it repeats the request the
     * constructor already made.
     */
    public static void initDRAROREN(Application application, IHIDAction uAction) {
        if (instance == null) {
            synchronized (DRARORENUtil.class) {
                if (instance == null) {
                    instance = new DRARORENUtil(application, uAction);
                }
            }
        }
        if (instance.getUsbDevice() != null) {
            instance.getUsbManager().requestPermission(instance.getUsbDevice(), instance.mPermissionIntent);
        }
    }

    /**
     * A device matches when either its vendor id or its product id equals the given value; every
     * device lookup and the receiver's filtering go through this test.
     */
    private boolean isSelfVerify(UsbDevice usbDevice) {
        return usbDevice.getVendorId() == 0x525 || usbDevice.getProductId() == 0xA4AC;
    }

    /**
     * Returns the bulkTransfer result on the first OUT endpoint found across the claimed
     * interfaces (bytes sent, or negative on failure, with a 500 ms timeout), or -0x0400 (-1024)
     * when there is no matching device, no permission, no data or no OUT endpoint.
     */
    private synchronized int write(byte[] data) {
        if (getUsbDevice() == null || !getUsbManager().hasPermission(getUsbDevice()) || data == null || data.length <= 0)
            return -0x0400;
        for (UsbInterface usbInterface : interfacesList) {
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                UsbEndpoint yp = usbInterface.getEndpoint(i);
                if (yp.getDirection() == UsbConstants.USB_DIR_OUT) {
                    return deviceConnection.bulkTransfer(yp, data, data.length, 500);
                }
            }
        }
        return -0x0400;
    }

    /**
     * Packs the data with FormatUtil.packLE, then sends it in 512-byte pieces followed by any
     * remainder. For example, a 1300-byte packed array gives n = 2 and m = 276, so writes of 512,
     * 512 and 276 bytes. Only the last write's result is kept in ret and returned; an earlier
     * failure does not stop later pieces.
     */
    public synchronized int _write_draroren(byte[] data) {
        data = FormatUtil.packLE(data);
        int n = data.length / 512;
        int m = data.length % 512;
        // If the packed array is empty no write runs, ret stays -0x0400 and the disconnected event
        // below is posted.
        int ret = -0x0400;
        for (int i = 0; i < n; i++) {
            byte[] array_512 = new byte[512];
            System.arraycopy(data, i * 512, array_512, 0, 512);
            // A short result is retried. A full write, zero or any negative result ends the
            // loop.
            do {
                ret = write(array_512);
            } while (ret > 0 && ret != 512);
        }
        if (m != 0) {
            byte[] array = new byte[m];
            System.arraycopy(data, n * 512, array, 0, m);
            do {
                ret = write(array);
            } while (ret > 0 && ret != m);
        }
        // Only the -0x0400 value from write counts as a disconnect. The event is posted sticky, so
        // EventBus subscribers that register later still receive it.
        if (ret == -0x0400) {
            EventBus.getDefault().postSticky(new DeviceStatusEvent.DeviceDisconnectedEvent(null));
            Logger.t("DraroRen").d("USB发送数据失败！设备未连接！");
        } else {
            Logger.t("DraroRen").d("USB发送数据成功");
        }
        return ret;
    }

    /**
     * Scans the system device list and returns the first device passing isSelfVerify, or null when
     * none matches or the lookup throws, for instance when getUsbManager returned null.
     */
    public UsbDevice getUsbDevice() {
        try {
            for (UsbDevice usbDevice : getUsbManager().getDeviceList().values()) {
                if (isSelfVerify(usbDevice)) return usbDevice;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.t("DraroRen").e(throwable, "GetUsbDevice 失败");
            return null;
        }
        return null;
    }

    /**
     * Looks up the service on each call; returns null if the lookup throws.
     */
    public UsbManager getUsbManager() {
        try {
            return (UsbManager) application.getSystemService(Context.USB_SERVICE);
        } catch (Throwable throwable) {
            Logger.t("DraroRen").e(throwable, "GetUsbManager 失败");
            return null;
        }
    }

    /**
     * Any exception, such as one from a null manager, gives false.
     */
    public boolean havePermission() {
        try {
            return getUsbManager().hasPermission(getUsbDevice());
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * True when a matching device is plugged in, whether or not permission was granted or a
     * connection is open.
     */
    public boolean isHardVerify() {
        return getUsbDevice() != null;
    }

    /**
     * The reader is only flagged to stop and leaves its loop after the pass in progress. The
     * receiver is unregistered here, and unregistering the same receiver twice throws, so this
     * should run once per instance.
     */
    public void onDestroy() {
        if (threadReceiver != null) threadReceiver.stopThis();
        if (deviceConnection != null) deviceConnection.close();
        application.unregisterReceiver(mUsbReceiver);
    }

    /**
     * Returns at once; the grant or refusal arrives later in mUsbReceiver as
     * ACTION_USB_PERMISSION.
     */
    public void requestPermission() {
        getUsbManager().requestPermission(getUsbDevice(), mPermissionIntent);
    }

    /**
     * Clears the list, then claims every interface of the first matching device on the current
     * connection with force set to true, so a kernel driver is detached. With no device or no open
     * connection the first call throws, is logged, and the list stays empty; a failure partway
     * leaves the interfaces claimed so far.
     */
    public void updateUsbInterface() {
        try {
            interfacesList.clear();
            for (int i = 0; i < getUsbDevice().getInterfaceCount(); i++) {
                UsbInterface usbInterface = getUsbDevice().getInterface(i);
                deviceConnection.claimInterface(usbInterface, true);// 获取设备接口
                interfacesList.add(usbInterface);
            }
        } catch (Throwable t) {
            Logger.t("DraroRen").e(t, "updateUsbInterface异常！");
        }
    }

    /**
     * Polls every IN endpoint of the claimed interfaces in turn until stopThis is called. A packet
     * whose whole text is SHALOU_START (any case) empties the buffer, SHALOU_END joins the
     * buffered chunks with FormatUtil.concatChunks and passes the text to HIDTransfer, and
     * anything else is buffered. END does not clear the buffer; the next START does.
     */
    private class USBThreadDataReceiver extends Thread {

        /**
         * Written by stopThis from another thread and read by the loop and by the receiver, so it
         * is volatile.
         */
        private volatile boolean isStopped;

        @Override
        public void run() {
            try {
                // The connection is checked only once, at start; a thread started with no
                // connection exits at once.
                if (deviceConnection != null) {
                    while (!this.isStopped) {
                        for (UsbInterface usbInterface : interfacesList) {
                            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                                // 使用USB读写函数 读数据
                                UsbEndpoint uep = usbInterface.getEndpoint(i);
                                if (UsbConstants.USB_DIR_IN == uep.getDirection()) {
                                    // Each read asks for one max-size packet with a 500 ms
                                    // timeout; zero or negative results are dropped.
                                    byte[] bytes = new byte[uep.getMaxPacketSize()];
                                    int result = deviceConnection.bulkTransfer(uep, bytes, bytes.length, 500);
                                    if (result > 0) {
                                        byte[] resultBytes = new byte[result];
                                        // The text form uses the platform default charset and
                                        // serves only the marker checks.
                                        String str = new String(bytes, 0, result);
                                        System.arraycopy(bytes, 0, resultBytes, 0, result);
                                        if (str.equalsIgnoreCase("SHALOU_START")) {
                                            receiverBuffer.clear();
                                        } else if (str.equalsIgnoreCase("SHALOU_END")) {
                                            String data = new String(FormatUtil.concatChunks(receiverBuffer));
                                            uAction.HIDTransfer(data);
                                        } else {
                                            receiverBuffer.add(resultBytes);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                // Any exception ends the loop and the thread; it is only logged.
                Logger.t("DraroRen").e(t, "循环读数据异常！");
            }
        }

        /**
         * Only sets the flag; the thread finishes the pass over the endpoints in progress before
         * it exits.
         */
        public void stopThis() {
            this.isStopped = true;
        }

    }

}
