/*
 * Finds an attached USB device that looks like an Apple device, asks the user for USB access
 * through a broadcast PendingIntent, and passes attach, detach and permission results to the
 * listener and to the JniUtil native bridge. The constructor sets up JniUtil, registers one
 * receiver for the permission reply and the system attach and detach broadcasts, stores itself as
 * the static instance, and asks for permission if a matching device is already present. The
 * receiver keeps the last Apple device's name and serial, which the native connect and disconnect
 * calls receive. The other methods look up the first matching device again on each call, so
 * permission checks, connections and descriptors all act on that device. sendData wraps bytes with
 * FormatUtil.packBE before handing them to the native side.
 */
package com.syteno.library;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.orhanobut.logger.Logger;

import java.util.HashMap;

public class SyteNoUtil {
    /**
     * Set by the constructor and cleared by release(); getInstance reads it without taking a lock.
     */
    private static SyteNoUtil instance;
    private static final String ACTION_USB_PERMISSION = "com.syteno.library.USB_PERMISSION";

    private Application application;
    /**
     * Its broadcast carries ACTION_USB_PERMISSION back to usbReceiver, which is how grant or
     * refusal results arrive.
     */
    private PendingIntent permissionIntent;
    private IMuxdAction listener;
    /** The connection whose descriptor the native side holds; kept so that it stays open. */
    private UsbDeviceConnection connection;
    public final ShalouBroadcastReceiver usbReceiver = new ShalouBroadcastReceiver();


    public SyteNoUtil(Application application, IMuxdAction listener) {
        Logger.t("SyteNo").d("SyteNoUtil.initSyteNo 初始化");
        // 初始化
        this.listener = listener;
        this.application = application;
        // 初始化JNI
        new JniUtil(application, listener);
        // 注册监听对象
        // Mutable from Android 12 (the system adds the device and grant extras), explicit from
        // Android 14 as a mutable PendingIntent must be.
        permissionIntent = PendingIntent.
                getBroadcast(application, 0, new Intent(ACTION_USB_PERMISSION).setPackage(application.getPackageName()),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        // All three actions reach the same onReceive, which tells them apart by the action string.
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED stops other apps from delivering these actions to the receiver
            // on Android 13 and later; older versions use the two-argument form.
            application.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(usbReceiver, filter);
        }
        // Assigned here, so calling the constructor directly also replaces any earlier singleton.
        instance = this;

        // Only a device already in the list is asked for here; one plugged in later is handled by
        // the attach broadcast.
        if (instance.findAppleDevice() != null) {
            Logger.d("注册主机");
            instance.getUsbManager().requestPermission(instance.findAppleDevice(), instance.permissionIntent);
        }
    }

    /**
     * Returns null until the constructor or initSyteNo has run. In that case it only logs.
     */
    public static SyteNoUtil getInstance() {
        if (instance == null) {
            Logger.t("SyteNo").d("请先调用 SyteNoUtil.initSyteNo 初始化");
        }
        return instance;
    }

    /**
     * 初始化 SyteNoUtil
     */
    public static void initSyteNo(Application application, IMuxdAction listener) {
        // 防止多实例
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (SyteNoUtil.class) {
                // 线程安全的写入，保证只被初始化一次
                if (instance == null) {
                    instance = new SyteNoUtil(application, listener);
                    // The constructor has already asked for an attached Apple device.
                    return;
                }
            }
        }
        // This runs on every call once initialised, so a repeat call asks again for
        // an attached Apple device.
        if (instance.findAppleDevice() != null) {
            instance.getUsbManager().requestPermission(instance.findAppleDevice(), instance.permissionIntent);
        }
    }

    /**
     * 广播接收器
     */
    class ShalouBroadcastReceiver extends BroadcastReceiver {
        /**
         * These fields hold the last Apple device seen and are overwritten on each Apple device broadcast.
         * disconnect() reports these values.
         */
        UsbDevice device;
        /**
         * These stay empty until the first Apple broadcast, so disconnect() before then passes
         * empty strings and a null device.
         */
        String deviceName = "";
        String serialNumber = "";

        public void disconnect() {
            JniUtil.getInstance().sytenoDeviceDisconnect(deviceName, serialNumber);
            listener.MuxdDisConnected(device);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // A broadcast without a device extra is reported as a detach with null before any
            // Apple filtering runs.
            if (usbDevice == null) {
                Logger.t("SyteNo").d("设备无效！");
                listener.MuxdDetached(null);
                return;
            }

            // 过滤非苹果的设备
            if (!isAppleDevice(usbDevice)) {
                // Non-Apple devices are dropped silently, and the stored fields keep the last
                // Apple device.
                return;
            }
            device = usbDevice;

            // 获取设备信息
            this.deviceName = USBUtil.getDeviceName(device);
            this.serialNumber = USBUtil.getSerialNumber(device);

            // 输出日志
            Logger.t("SyteNo").d(action == null ? "未知action回调" : action);

            // 请求权限回调
            if (ACTION_USB_PERMISSION.equals(action)) {
                // A missing extra defaults to false and is treated as a refusal.
                boolean permissionGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (!permissionGranted) {
                    Logger.t("SyteNo").d("授權失敗：用户取消授权！%s %s", this.deviceName, this.serialNumber);
                    listener.MuxdDetached(device);
                } else {
                    // 正常返回
                    Logger.t("SyteNo").d("授權成功！%s %s", this.deviceName, this.serialNumber);
                    Logger.t("SyteNo").d("调用jni代码");
                    // The native connect is made only after a grant, using the name and serial
                    // read from this same broadcast.
                    JniUtil.getInstance().sytenoDeviceConnect(this.deviceName, this.serialNumber);
                    listener.MuxdAttached(device);
                }
            }

            // 设备插入事件
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                Logger.t("SyteNo").d("设备插入事件2！%s %s", this.deviceName, this.serialNumber);
                listener.MuxdConnected(device);
                // MuxdConnected fires first; the permission reply then returns as
                // ACTION_USB_PERMISSION and leads to MuxdAttached or MuxdDetached. The request
                // targets the first Apple device in the list, which need not be this broadcast's
                // device.
                requestPermission();
            }

            // 设备拔出事件
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Logger.t("SyteNo").d("设备拔出事件！%s %s", this.deviceName, this.serialNumber);
                disconnect();
            }
        }
    }


    private boolean isAppleDevice(UsbDevice usbDevice) {
        // A device matches on vendor ID 0x5ac, or when its product or manufacturer name contains
        // APPLE in any case; null names are checked first so toUpperCase never runs on null.
        return usbDevice.getVendorId() == 0x5ac ||
                (usbDevice.getProductName() != null && usbDevice.getProductName().toUpperCase().contains("APPLE")) ||
                (usbDevice.getManufacturerName() != null && usbDevice.getManufacturerName().toUpperCase().contains("APPLE"));
    }

    /**
     * 发送数据给 USB
     */
    public synchronized int sendData(byte[] buf) {
        // The return is the length of the unwrapped buf, e.g. 10 for a 10-byte buf whatever size
        // packBE produces. synchronized serialises callers on this instance.
        JniUtil.getInstance().transferProtocol(FormatUtil.packBE(buf));
        return buf.length;
    }

    /**
     * 获取USB内核文件描述符
     */
    public int getFileDescriptor() {
        try {
            if (hasPermission()) {
                // The connection opened for an earlier descriptor is closed.
                if (connection != null) {
                    // Closing the earlier connection means a descriptor returned by a previous
                    // call is no longer valid after this one.
                    connection.close();
                }
                // A null from openConnection throws on the next line and is caught below, so the
                // result is -1 and connection is left null.
                connection = openConnection();
                return connection.getFileDescriptor();
            }
            return -1;
        } catch (Throwable ignored) {
        }
        return -1;
    }

    /**
     * 获取USB设备原始描述符
     */
    public byte[] getRawDescriptors() {
        try {
            if (hasPermission()) {
                // This local shadows the field and is closed in finally, so reading descriptors
                // does not keep the device open, unlike getFileDescriptor.
                UsbDeviceConnection connection = openConnection();
                try {
                    return connection.getRawDescriptors();
                } finally {
                    connection.close();
                }
            }
            return null;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 获取USB设备对象
     */
    public UsbDevice findAppleDevice() {
        try {
            // With several matching devices, the one returned depends on the HashMap's iteration
            // order.
            HashMap<String, UsbDevice> usbDevices = getUsbManager().getDeviceList();
            for (UsbDevice usbDevice : usbDevices.values()) {
                if (isAppleDevice(usbDevice)) {
                    return usbDevice;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.t("SyteNo").e(e, "GetUsbDevice 失败");
        }
        return null;
    }

    /**
     * 打开USB设备连接
     */
    public UsbDeviceConnection openConnection() {
        try {
            if (hasPermission()) {
                // hasPermission and openDevice each look up the device separately.
                return getUsbManager().openDevice(findAppleDevice());
            }
            return null;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 获取USB连接管理器对象
     */
    public UsbManager getUsbManager() {
        try {
            return (UsbManager) application.getSystemService(Context.USB_SERVICE);
        } catch (Throwable e) {
            Logger.t("SyteNo").e(e, "GetUsbManager 失败");
        }
        return null;
    }

    /**
     * 判断是否有USB连接权限
     */
    public boolean hasPermission() {
        try {
            // Any throwable, including one from a null UsbManager, yields false.
            return getUsbManager().hasPermission(findAppleDevice());
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * 判断USB设备是否可用
     */
    public boolean isDeviceAvailable() {
        return findAppleDevice() != null;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Notifies the native side and the listener using the last recorded device, even if none
        // was ever seen; after this, getInstance returns null.
        usbReceiver.disconnect();
        //注销广播
        application.unregisterReceiver(usbReceiver);
        instance = null;
    }

    public void requestPermission() {
        try {
            // Asks for the first Apple device found; any throwable is swallowed and the method
            // returns normally.
            getUsbManager().requestPermission(findAppleDevice(), permissionIntent);
        } catch (Throwable ignored) {
        }
    }

}
