/*
 * Carries a bill number with a recycle action and a buy action. The constructor sets all three
 * together, and getters and setters read or replace them one at a time.
 */
package com.garrofen.bean.request;

import androidx.annotation.Keep;

@Keep
public class TradeActionRequestBean {
    String billNo;
    String recycleAction;
    String buyAction;

    public TradeActionRequestBean(String billNo, String recycleAction, String buyAction) {
        this.billNo = billNo;
        this.recycleAction = recycleAction;
        this.buyAction = buyAction;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBuyAction() {
        return buyAction;
    }

    public String getRecycleAction() {
        return recycleAction;
    }

    /**
     * These setters return nothing, unlike the chaining setters of other request beans, so each
     * change is a separate statement.
     */
    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setBuyAction(String buyAction) {
        this.buyAction = buyAction;
    }

    public void setRecycleAction(String recycleAction) {
        this.recycleAction = recycleAction;
    }
}
