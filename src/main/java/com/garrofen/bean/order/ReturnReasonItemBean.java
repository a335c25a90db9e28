/*
 * Holds one reason, its type string, and a choose flag that starts false and can be toggled
 * through setChoose, so each item carries its own selection state.
 */
package com.garrofen.bean.order;

import androidx.annotation.Keep;

@Keep
public class ReturnReasonItemBean {

    private String reason;
    private String reasonType;
    private boolean choose;

    public String getReason() {
        return reason;
    }

    public String getReasonType() {
        return reasonType;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }
}
