/*
 * Holds five display strings for a failed payment: the order status, its image and hint, plus a
 * pay error hint and a pay failed hint. Each setter returns this, so an instance can be filled in
 * one chain, and @Keep stops shrinking from removing or renaming members. Nothing is validated, so
 * any field read before it is set is null.
 */
package com.garrofen.bean.order;

import androidx.annotation.Keep;

@Keep
public class PayMoneyFailedBean {

    private String orderStatus;
    private String payErrorHint;
    private String orderStatusImg;
    private String orderStatusHint;
    private String payFailedHint;

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusHint() {
        return orderStatusHint;
    }

    public String getOrderStatusImg() {
        return orderStatusImg;
    }

    public String getPayErrorHint() {
        return payErrorHint;
    }

    public String getPayFailedHint() {
        return payFailedHint;
    }

    public PayMoneyFailedBean setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
        return this;
    }

    public PayMoneyFailedBean setOrderStatusHint(String orderStatusHint) {
        this.orderStatusHint = orderStatusHint;
        return this;
    }

    public PayMoneyFailedBean setOrderStatusImg(String orderStatusImg) {
        this.orderStatusImg = orderStatusImg;
        return this;
    }

    public PayMoneyFailedBean setPayErrorHint(String payErrorHint) {
        this.payErrorHint = payErrorHint;
        return this;
    }

    public PayMoneyFailedBean setPayFailedHint(String payFailedHint) {
        this.payFailedHint = payFailedHint;
        return this;
    }
}
