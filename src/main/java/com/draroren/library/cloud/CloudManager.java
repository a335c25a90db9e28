package com.draroren.library.cloud;

import com.draroren.library.device.INFO.INFOBaseDeviceResponse;
import com.draroren.library.device.INFO.INFOIOSBasicResponse;
import com.draroren.library.device.INFO.INFOIOSBatteryResponse;
import com.draroren.library.device.INFO.INFOIOSDiskResponse;
import com.draroren.library.device.INFO.INFOIOSVersionResponse;
import com.draroren.library.device.INFO.INFOIOSWiFiResponse;

/**
 * Gathers, for the phone on the box, the device details the info responses bring, into the verify
 * report (INFOBaseDeviceResponse, the body of CloudVerifyResponse). A status response naming
 * another UDID starts a new report.
 */
public class CloudManager {
    private static volatile CloudManager instance;

    private String udid;
    private INFOBaseDeviceResponse verifyResponse = new INFOBaseDeviceResponse();

    public static CloudManager getInstance() {
        if (instance == null) {
            synchronized (CloudManager.class) {
                if (instance == null) {
                    instance = new CloudManager();
                }
            }
        }
        return instance;
    }

    public synchronized void initVerifyResponse(String udid) {
        if (udid == null || udid.equals(this.udid)) return;
        this.udid = udid;
        verifyResponse = new INFOBaseDeviceResponse();
    }

    public synchronized void updateVerifyResponse(INFOIOSBasicResponse basic) {
        verifyResponse.DeviceInfo.Basic = basic;
    }

    public synchronized void updateVerifyResponse(INFOIOSBatteryResponse battery) {
        verifyResponse.DeviceInfo.Battery = battery;
    }

    public synchronized void updateVerifyResponse(INFOIOSDiskResponse disk) {
        verifyResponse.DeviceInfo.Disk = disk;
    }

    public synchronized void updateVerifyResponse(INFOIOSVersionResponse version) {
        verifyResponse.DeviceInfo.Version = version;
    }

    public synchronized void updateVerifyResponse(INFOIOSWiFiResponse wifi) {
        verifyResponse.DeviceInfo.WiFi = wifi;
    }
}
