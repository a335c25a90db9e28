/*
 * Holds a recycle-amount response: two customer amounts and a recycle bill number. All three are
 * kept as strings, so callers must parse the amounts before doing arithmetic.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

/**
 * 回收金额的响应体封装体
 */
@Keep
public class TryTradeResponseBean {

    /**
     * Stays null until set. Nothing here checks that the text is numeric.
     */
    private String customerMallAmount;
    private String customerRecycleAmount;
    private String recycleBillNo;

    public String getCustomerMallAmount() {
        return customerMallAmount;
    }

    public void setCustomerMallAmount(String customerMallAmount) {
        this.customerMallAmount = customerMallAmount;
    }

    public String getCustomerRecycleAmount() {
        return customerRecycleAmount;
    }

    public void setCustomerRecycleAmount(String customerRecycleAmount) {
        this.customerRecycleAmount = customerRecycleAmount;
    }

    public String getRecycleBillNo() {
        return recycleBillNo;
    }

    public void setRecycleBillNo(String recycleBillNo) {
        this.recycleBillNo = recycleBillNo;
    }
}
