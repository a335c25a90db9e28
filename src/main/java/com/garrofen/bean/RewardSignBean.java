/*
 * Pairs a sign flag with a URL string. They are set separately, so the URL may be null whatever
 * the flag says.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

/**
 * 奖励签名包装类
 */
@Keep
public class RewardSignBean {

    private boolean junRunSign;

    private String junRunSignUrl;

    public String getJunRunSignUrl() {
        return junRunSignUrl;
    }

    public boolean isJunRunSign() {
        return junRunSign;
    }

    public void setJunRunSign(boolean junRunSign) {
        this.junRunSign = junRunSign;
    }

    public void setJunRunSignUrl(String junRunSignUrl) {
        this.junRunSignUrl = junRunSignUrl;
    }
}
