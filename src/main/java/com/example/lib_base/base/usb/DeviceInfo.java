/*
 * Locates, on a UsbDevice, the configuration with id 4 and within it the interface whose name
 * equals serviceName, keeping both for IosDevice.open to set and claim. Construction fails with
 * SecurityException when either is missing, so a built instance always holds a non-null
 * configuration and interface.
 */
package com.example.lib_base.base.usb;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

public class DeviceInfo {
    private UsbDevice usbDevice;
    private UsbConfiguration configuration;
    private UsbInterface usbInterface;
    private final String serviceName = "Apple USB Multiplexor";
    private final int configId = 4;

    public DeviceInfo(UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
        for (int i = 0; i < this.usbDevice.getConfigurationCount(); i++) {
            UsbConfiguration config = this.usbDevice.getConfiguration(i);
            if (config.getId() == configId) {
                configuration = config;
                break;
            }
        }
        if (configuration == null) {
            throw new SecurityException("配置未找到");
        }
        for (int i = 0; i < configuration.getInterfaceCount(); i++) {
            UsbInterface inf = configuration.getInterface(i);
            // Matching is by exact, case-sensitive name; the first match wins, and a null
            // interface name never matches because equals is called on the constant.
            if (serviceName.equals(inf.getName())) {
                usbInterface = inf;
                break;
            }
        }
        if(usbInterface == null) {
            throw new SecurityException("接口未找到");
        }
    }

    public UsbConfiguration getConfiguration() {
        return configuration;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public UsbInterface getUsbInterface() {
        return usbInterface;
    }
}
