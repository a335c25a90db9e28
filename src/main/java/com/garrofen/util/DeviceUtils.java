/*
 * Reads device identifiers: the Android ID from secure settings, a persisted device id derived
 * from it, and the device model, logging each value. getDeviceId reuses the id saved through
 * FXSaveData and computes and saves a new one only when none is stored.
 */
package com.garrofen.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pelreza.umsdk.manager.UMTrackManager;
import com.garrofen.common.mmkv.FXSaveDataKt;
import com.garrofen.constants.FXCommonConfig;
import com.garrofen.umeng.UMTrackHelp;

import java.util.UUID;

public class DeviceUtils {
    private static final String logTag = "DeviceUtils";

    @SuppressLint("HardwareIds")
    @NonNull
    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(
                FXCommonConfig.getInstance().getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        LogUtils.logPairIgnored(logTag, "androidId:" + androidId);
        UMTrackHelp.trackDeviceException(androidId);
        if (TextUtils.isEmpty(androidId) || TextUtils.equals(androidId, "unknown")) {
            UMTrackManager.getInstance().newEvent()
                    .setEventId("fx_device_exception")
                    .putParam("fx_android_id", "empty")
                    .putParam("fx_device_model", Build.MODEL)
                    .putParam("fx_device_brand ", Build.BRAND)
                    .track();
        }
        // A null ID is returned as "unknown", while an empty ID is returned unchanged.
        return androidId != null ? androidId : "unknown";
    }

    /**
     * 设备id
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String deviceId = FXSaveDataKt.getFXSaveData().getDeviceId();
        String uuid = deviceId;
        if (TextUtils.isEmpty(deviceId)) {
            String m_szAndroidID = getAndroidId();
            String model = Build.MODEL;
            if (model == null) {
                model = "unknown";
            }
            // The UUID takes the Android ID's hash as its high 64 bits and the model's hash as its
            // low 64 bits, so the result stays the same as long as both inputs do.
            UUID deviceUuid = new UUID(m_szAndroidID.hashCode(), model.hashCode());
            // toString gives 36 characters with four dashes; removing them leaves 32 lowercase hex
            // digits, which is the value stored and returned.
            uuid = deviceUuid.toString().toLowerCase().replace("-", "");
            FXSaveDataKt.getFXSaveData().saveDeviceId(uuid);
        }
        LogUtils.logPairIgnored(logTag, "deviceId:" + deviceId + " uuid:" + uuid);
        return uuid;
    }

    /**
     * A null Build.MODEL falls back to "unknown", the same fallback used in getDeviceId.
     */
    public static String getDeviceModel() {
        String model = Build.MODEL;
        if (model == null) {
            model = "unknown";
        }
        LogUtils.logPairIgnored(logTag, "model:" + model);
        return model;
    }
}
