/*
 * Holds twelve strings for a successful payment: order status with its image and hint, bill
 * number, auxiliary operator name and phone, system, a pay success hint, and reset text, hints and
 * visibility status. Every field is a string, including resetVisibleStatus, so any visibility
 * decision comes from comparing text outside this class. Setters return this for chaining, getters
 * return fields directly, and every unset field reads as null. @Keep keeps the class and its
 * members through code shrinking.
 */
package com.garrofen.bean.order;

import androidx.annotation.Keep;

@Keep
public class PayMoneySuccessBean {

    private String orderStatus;
    /**
     * Bill number kept as text, null until setBillNo runs.
     */
    private String billNo;
    /**
     * Held as a String, so leading zeros or symbols survive unchanged.
     */
    private String auxiliaryOperatorPhone;
    /**
     * Free text; nothing here limits its values.
     */
    private String system;
    private String resetText;
    private String noResetHint;
    private String paySuccessHint;
    private String orderStatusImg;
    private String orderStatusHint;
    /**
     * A String, not a boolean or int; callers must agree on its text values, since nothing here
     * converts or checks them.
     */
    private String resetVisibleStatus;
    private String resetHint;
    private String auxiliaryOperator;

    public String getAuxiliaryOperator() {
        return auxiliaryOperator;
    }

    public String getAuxiliaryOperatorPhone() {
        return auxiliaryOperatorPhone;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getNoResetHint() {
        return noResetHint;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusHint() {
        return orderStatusHint;
    }

    public String getOrderStatusImg() {
        return orderStatusImg;
    }

    public String getPaySuccessHint() {
        return paySuccessHint;
    }

    public String getResetHint() {
        return resetHint;
    }

    public String getResetText() {
        return resetText;
    }

    public String getResetVisibleStatus() {
        return resetVisibleStatus;
    }

    public String getSystem() {
        return system;
    }

    /**
     * Like every setter here, stores the value as given, null included, and returns this.
     */
    public PayMoneySuccessBean setAuxiliaryOperator(String auxiliaryOperator) {
        this.auxiliaryOperator = auxiliaryOperator;
        return this;
    }

    public PayMoneySuccessBean setAuxiliaryOperatorPhone(String auxiliaryOperatorPhone) {
        this.auxiliaryOperatorPhone = auxiliaryOperatorPhone;
        return this;
    }

    public PayMoneySuccessBean setBillNo(String billNo) {
        this.billNo = billNo;
        return this;
    }

    public PayMoneySuccessBean setNoResetHint(String noResetHint) {
        this.noResetHint = noResetHint;
        return this;
    }

    public PayMoneySuccessBean setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
        return this;
    }

    public PayMoneySuccessBean setOrderStatusHint(String orderStatusHint) {
        this.orderStatusHint = orderStatusHint;
        return this;
    }

    public PayMoneySuccessBean setOrderStatusImg(String orderStatusImg) {
        this.orderStatusImg = orderStatusImg;
        return this;
    }

    public PayMoneySuccessBean setPaySuccessHint(String paySuccessHint) {
        this.paySuccessHint = paySuccessHint;
        return this;
    }

    public PayMoneySuccessBean setResetHint(String resetHint) {
        this.resetHint = resetHint;
        return this;
    }

    public PayMoneySuccessBean setResetText(String resetText) {
        this.resetText = resetText;
        return this;
    }

    public PayMoneySuccessBean setResetVisibleStatus(String resetVisibleStatus) {
        this.resetVisibleStatus = resetVisibleStatus;
        return this;
    }

    public PayMoneySuccessBean setSystem(String system) {
        this.system = system;
        return this;
    }
}
