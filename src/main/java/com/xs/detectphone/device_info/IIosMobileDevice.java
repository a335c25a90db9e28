/*
 * Contract for operating on one USB-attached device: attach it, read its configuration data and
 * gestalt values, install an app package, activate the device, or disconnect.
 */
package com.xs.detectphone.device_info;

import android.hardware.usb.UsbDevice;

import com.example.lib_base.ReceiveType;
import com.xs.detectphone.installer.IosInstaller;

public interface IIosMobileDevice {
    void attach(UsbDevice device);

    QualityInspectionModel readSysCfgData();

    ReceiveType installApp(String tipoora, String localIpa, IosInstaller.InstallResult callback) throws Exception;

    ReceiveType activateDevice();

    boolean disconnect();

    QualityInspectionModel queryGestalt() throws Exception;
}
