/*
 * Payload of the INIT frame. CommandModel.createInitCmd serializes it with Gson, so the
 * SerializedName keys, not the Java names, form the JSON that is sent. Values are set through the
 * Builder and copied into the model once by the constructor. The setters let a caller change a
 * built model, as IosSocketActionManager does with the device field on each connection. Null
 * reference fields are left out under Gson's default settings, while every int field is written,
 * as 0 when unset.
 */
package com.xs.detectphone.authorization.manager;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Keep stops code shrinking from removing or renaming these fields, which Gson finds by
 * reflection.
 */
@Keep
public class InitModel {

    /**
     * Written under key cmd; it is independent of the frame's command short and stays 0 unless the
     * builder sets it.
     */
    @SerializedName("cmd")
    private int cmd;

    @SerializedName("udid")
    private String udid;

    @SerializedName("device")
    private String device;

    /**
     * Long rather than long, so an unset id stays null and Gson's default settings leave the key
     * out of the JSON.
     */
    @SerializedName("userId")
    private Long userId;

    @SerializedName("channelId")
    private String channelId;

    @SerializedName("productName")
    private String productName;

    /**
     * Changing a key string here changes the JSON that is sent, while renaming the Java field does
     * not. Key casing is kept exactly as written, as in deviceID versus vendorId.
     */
    @SerializedName("deviceID")
    private int deviceID;

    @SerializedName("productID")
    private int productID;

    @SerializedName("vendorId")
    private int vendorId;

    @SerializedName("manufacturerName")
    private String manufacturerName;

    /**
     * Reads the builder's private fields directly, so no builder getter is needed. The values are
     * copied, so later changes to the builder do not reach this model.
     */
    public InitModel(Builder builder) {
        //请求
        this.cmd = builder.cmd;
        //设备的唯一编号
        this.udid = builder.udid;
        //客户端类型(IOS/Android)
        this.device = builder.device;
        //用户id
        this.userId = builder.userId;
        //频道id
        this.channelId = builder.channelId;
        //产品名称
        this.productName = builder.productName;
        //设备编号
        this.deviceID = builder.deviceID;
        //USB PID
        this.productID = builder.productID;
        //USB VID
        this.vendorId = builder.vendorId;
        //USB 厂商信息
        this.manufacturerName = builder.manufacturerName;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getCmd() {
        return cmd;
    }

    public String getDevice() {
        return device;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public int getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getUdid() {
        return udid;
    }

    public Long getUserId() {
        return userId;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    /**
     * Overwrites the device value that came from the builder; IosSocketActionManager sets it to
     * Ios on each successful connection.
     */
    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Not the wire form; createInitCmd serializes with Gson instead.
     */
    @Override
    public String toString() {
        return "InitModel{" +
                "cmd=" + cmd +
                ", udid='" + udid + '\'' +
                ", device='" + device + '\'' +
                ", userId=" + userId +
                ", channelId='" + channelId + '\'' +
                ", productName='" + productName + '\'' +
                ", deviceID=" + deviceID +
                ", productID=" + productID +
                ", vendorId=" + vendorId +
                ", manufacturerName='" + manufacturerName + '\'' +
                '}';
    }

    /**
     * Every setter returns the builder for chaining; unset fields keep 0 or null.
     */
    public static class Builder {

        private int cmd;

        private String udid;

        private String device;

        private Long userId;

        private String channelId;

        private String productName;

        private int deviceID;

        private int productID;

        private int vendorId;

        private String manufacturerName;

        public Builder() {
        }

        /**
         * Each call makes a new model from the current values, so one builder can produce several
         * independent models.
         */
        public InitModel build() {
            return new InitModel(this);
        }

        public int getCmd() {
            return cmd;
        }

        public String getDevice() {
            return device;
        }

        public int getDeviceID() {
            return deviceID;
        }

        public String getManufacturerName() {
            return manufacturerName;
        }

        public int getProductID() {
            return productID;
        }

        public String getProductName() {
            return productName;
        }

        public String getUdid() {
            return udid;
        }

        public Long getUserId() {
            return userId;
        }

        public int getVendorId() {
            return vendorId;
        }

        /**
         * Unlike the other fields, channelId has no getter on the builder; the model constructor
         * reads it directly.
         */
        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setCmd(int cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder setDevice(String device) {
            this.device = device;
            return this;
        }

        public Builder setDeviceID(int deviceID) {
            this.deviceID = deviceID;
            return this;
        }

        public Builder setManufacturerName(String manufacturerName) {
            this.manufacturerName = manufacturerName;
            return this;
        }

        public Builder setProductID(int productID) {
            this.productID = productID;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setUdid(String udid) {
            this.udid = udid;
            return this;
        }

        public Builder setUserId(Long userId) {
            this.userId = userId;
            return this;
        }

        public Builder setVendorId(int vendorId) {
            this.vendorId = vendorId;
            return this;
        }
    }
}
