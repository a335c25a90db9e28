/*
 * Carries the single boolean flag from the refund call.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

/**
 * 退款接口回调类
 */
@Keep
public class RefundResponse {
    boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
