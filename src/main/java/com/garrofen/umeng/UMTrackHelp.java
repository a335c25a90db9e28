/*
 * Builds and sends analytics events through UMTrackManager, each as a chain of newEvent,
 * setEventId and putParam calls ending in track. trackDeviceException reports only a missing
 * Android ID, and trackDeviceInfo reports the supported CPU ABIs. The file, file-size and config
 * methods all post under the shared fx_exception id, tagged with the same fx_js_api_name value.
 * Empty string inputs are replaced by fixed placeholder text so the parameter is still sent.
 */
package com.garrofen.umeng;

import android.os.Build;
import android.text.TextUtils;

import com.pelreza.umsdk.manager.UMTrackManager;
import com.garrofen.util.LogUtils;

public class UMTrackHelp {
    private static final String logTag = "UMTrackHelp";

    public static void trackDeviceException(String androidId) {
        // Fires only when the ID is null, empty or the literal "unknown"; a real ID sends nothing,
        // and the ID itself is never included, only the marker "empty".
        if (TextUtils.isEmpty(androidId) || TextUtils.equals(androidId, "unknown")) {
            UMTrackManager.getInstance().newEvent().setEventId("fx_device_exception")
                    .putParam("fx_android_id", "empty")
                    .putParam("fx_device_model", Build.MODEL)
                    .putParam("fx_device_brand ", Build.BRAND)
                    .track();
        }
    }

    public static void trackFileException(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            filepath = "filepath is empty";
        }
        UMTrackManager.getInstance()
                .newEvent()
                .setEventId("fx_exception")
                .putParam("fx_file_path", filepath)
                .putParam("fx_js_api_name", "awakenObvoMexCamera").track();
    }

    public static void trackFileSize(int fileSize) {
        UMTrackManager.getInstance()
                .newEvent()
                .setEventId("fx_exception")
                .putParam("fx_file_size", fileSize)
                .putParam("fx_js_api_name", "awakenObvoMexCamera").track();
    }

    public static void trackDeviceInfo() {
        StringBuilder cpu = new StringBuilder();
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null) {
            for (String abi : abis) {
                // Each ABI is followed by a semicolon, so ["arm64-v8a", "armeabi-v7a"] yields
                // "arm64-v8a;armeabi-v7a;" and a status of "1".
                cpu.append(abi);
                cpu.append(";");
            }
        }
        // 检测 cpu 是不是支持 64 位架构
        String cpu64Status =cpu.indexOf("arm64-v8a") != -1 ? "1":"0";
        LogUtils.logPairIgnored(logTag,"cpu:" + cpu);
        LogUtils.logPairIgnored(logTag, "cpu64Status:" + cpu64Status);
        UMTrackManager.getInstance().newEvent()
                .setEventId("fx_device_info")
                .putParam("fx_support_cpu_type", cpu.toString())
                .putParam("fx_support_cpu_64", cpu64Status)
                .track();
    }

    public static void trackTcbConfig(String tcbConfig) {
        if (TextUtils.isEmpty(tcbConfig)) {
            tcbConfig = "config is empty";
        }
        UMTrackManager.getInstance()
                .newEvent()
                .setEventId("fx_exception")
                .putParam("fx_tcb_config", tcbConfig)
                .putParam("fx_js_api_name", "awakenObvoMexCamera").track();
    }
}
