/*
 * Takes cancelRole and billNo in its only constructor and exposes no getters.
 */
package com.garrofen.bean.order;

import androidx.annotation.Keep;

@Keep
public class ReasonInfoRequestBean {

    String cancelRole;
    String billNo;

    public ReasonInfoRequestBean(String cancelRole, String billNo) {
        this.cancelRole = cancelRole;
        this.billNo = billNo;
    }
}
