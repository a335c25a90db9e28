/*
 * Collects the bill number and the cancel description, name, reason and role through setters that
 * each return this; there are no getters, so the package-private fields are readable only within
 * the package or by reflection.
 */
package com.garrofen.bean.order;

import androidx.annotation.Keep;

@Keep
public class ReturnReasonRequestBean {

    String billNo;
    String cancelDesc;
    String cancelName;
    String cancelReason;
    /**
     * Any field left unset stays null.
     */
    String cancelRole;

    public ReturnReasonRequestBean setBillNo(String billNo) {
        this.billNo = billNo;
        return this;
    }

    public ReturnReasonRequestBean setCancelDesc(String cancelDesc) {
        this.cancelDesc = cancelDesc;
        return this;
    }

    public ReturnReasonRequestBean setCancelName(String cancelName) {
        this.cancelName = cancelName;
        return this;
    }

    public ReturnReasonRequestBean setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
        return this;
    }

    public ReturnReasonRequestBean setCancelRole(String cancelRole) {
        this.cancelRole = cancelRole;
        return this;
    }
}
