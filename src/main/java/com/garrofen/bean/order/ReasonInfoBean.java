/*
 * Holds six strings describing a cancellation: an id, the cancelling role, order number, reason,
 * description and order status id. Setters are void, so values are assigned one statement at a
 * time rather than chained, and @Keep keeps the class and its members through code shrinking.
 */
package com.garrofen.bean.order;

import androidx.annotation.Keep;

@Keep
public class ReasonInfoBean {
    private String id;
    private String cancelRole;
    private String orderNum;
    private String cancelReason;
    private String cancelDesc;
    /**
     * Kept as a String even though named as an id, so comparisons must be textual.
     */
    private String orderStatusId;

    public String getCancelDesc() {
        return cancelDesc;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getCancelRole() {
        return cancelRole;
    }

    public String getId() {
        return id;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getOrderStatusId() {
        return orderStatusId;
    }

    public void setCancelDesc(String cancelDesc) {
        this.cancelDesc = cancelDesc;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCancelRole(String cancelRole) {
        this.cancelRole = cancelRole;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderStatusId(String orderStatusId) {
        this.orderStatusId = orderStatusId;
    }

}
