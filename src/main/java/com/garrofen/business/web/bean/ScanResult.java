/*
 * Pairs a scan's content with a phone identifier string; both are stored as given, with no checks,
 * and are null until set.
 */
package com.garrofen.business.web.bean;

import androidx.annotation.Keep;

/**
 * 扫描结果
 */
@Keep
public class ScanResult {

    private String content;

    /**
     * 手机唯一ID
     */
    private String phoneInfo;

    public String getContent() {
        return content;
    }

    public String getPhoneInfo() {
        return phoneInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhoneInfo(String phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

}
