/*
 * Holds two strings, vendor and url, each null until its setter runs; @Keep stops code shrinking
 * from removing or renaming the class and its members.
 */
package com.garrofen.bean.app;

import androidx.annotation.Keep;

@Keep
public class InstallAppBean {

    private String vendor;
    private String url;

    public String getUrl() {
        return url;
    }

    public String getVendor() {
        return vendor;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @Override
    public String toString() {
        // Quotes each value, so a null field prints as 'null'.
        return "InstallAppBean{" +
                "vendor='" + vendor + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
