/*
 * Holds a flat set of app and device environment values as plain strings, with one getter and one
 * setter per field and no validation, defaults or derived values. Every field starts as null and
 * stays null until its setter is called, so any reader must handle missing entries. The @Keep
 * annotation tells the Android shrinker to keep the class and its members, so the field names stay
 * as written.
 */
package com.garrofen.business.web.bean;

import androidx.annotation.Keep;

/**
 * app的一些环境信息
 */

@Keep
public class AppContextInfo {

    private String appName;

    private String appNetwork;

    private String appVersion;

    private String brandName;

    private String cpu;

    /**
     * 手机唯一ID
     */
    private String deviceId;

    private String deviceName;

    /**
     * Stored as a string, not a boolean; this class neither checks nor converts the value, so the
     * caller decides what text means true.
     */
    private String isRoot;

    private String modelId;

    private String modelName;

    /**
     * Also a string: whatever flag or count format it holds is set by the caller, not by this
     * class.
     */
    private String multiTouch;

    private String productId;

    /**
     * Kept as one string rather than separate width and height numbers, so any parsing happens
     * outside this class.
     */
    private String screenResolution;

    private String systemType;

    private String systemVersion;

    public String getAppName() {
        return appName;
    }

    public String getAppNetwork() {
        return appNetwork;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCpu() {
        return cpu;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIsRoot() {
        return isRoot;
    }

    public String getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getMultiTouch() {
        return multiTouch;
    }

    public String getProductId() {
        return productId;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    /**
     * Setters only assign; passing null returns a field to its initial empty state.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppNetwork(String appNetwork) {
        this.appNetwork = appNetwork;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIsRoot(String isRoot) {
        this.isRoot = isRoot;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setMultiTouch(String multiTouch) {
        this.multiTouch = multiTouch;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }
}
