/*
 * Holds attribute keys for analytics events, all built by prefixing a short name with keyPrefix.
 * For example, keyFilePath becomes "fx_file_path". The keys are grouped into device info, event
 * grouping, USB link progress, configuration, and JS API file details.
 */
package com.garrofen.base.key;

public interface UMengEventArr {

    /**
     * Shared with UmengEventName as well, so changing it renames every key and every event name at
     * once.
     */
    String keyPrefix = "fx_";

    String keyAndroidId = keyPrefix + "android_id";
    String keyDeviceModel = keyPrefix + "device_model";
    String keyDeviceBrand = keyPrefix + "device_brand ";
    String keySupportCpuType = keyPrefix+"support_cpu_type";
    String keySupportCpu64 = keyPrefix+"support_cpu_64";

    String keyEventGroupId = keyPrefix+"event_group_id";

    String keyUsbLinkMode = keyPrefix+"usb_link_mode";
    String keyUsbLinkProcess = keyPrefix+"usb_link_process";
    String keyUsbIsActualSuccess = keyPrefix+"usb_is_actual_success";
    String keyUsbIPhoneType = keyPrefix+"usb_iPhone_type";

    String keyTcbConfig = keyPrefix+"tcb_config";

    String keyJsApiName = keyPrefix+"js_api_name";
    String keyFilePath = keyPrefix+"file_path";
    String keyFileSize = keyPrefix+"file_size";


}
