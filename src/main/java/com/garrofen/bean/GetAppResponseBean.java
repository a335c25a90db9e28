/*
 * App download info with Android and iOS addresses, a guide, an iOS service entry and a wireless
 * setting. @SerializedName maps the JSON keys "Android" and "iOS_service" onto these field names.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.garrofen.util.ConvertUtils;

@Keep
public class GetAppResponseBean {
    public String getAndroid() {
        return android;
    }

//    下载地址
    @SerializedName("Android")
    String android;
    /**
     * Has no SerializedName, so it maps from a key spelled exactly "iOS".
     */
    String iOS;
    public String getiOS() {return iOS;}
    String wireless;

    public String getGuide() {
        return guide;
    }

    String guide;

//    个人中心指引
    @SerializedName("iOS_service")
    String iosService;

    public String getIosService() {
        return iosService;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    public void setiOS(String iOS) {
        this.iOS = iOS;
    }

    /**
     * wireless is stored as a string and turned into an int here, with 0 passed as the fallback
     * argument to ConvertUtils.toInt.
     */
    public int getWireless() {
        return ConvertUtils.toInt(wireless,0);
    }
}
