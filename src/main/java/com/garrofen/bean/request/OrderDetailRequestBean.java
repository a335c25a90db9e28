/*
 * Request body naming a bill and a unique code, both fixed at construction.
 */
package com.garrofen.bean.request;

import androidx.annotation.Keep;

@Keep
public class OrderDetailRequestBean {
    String billNo;
    String uniqueCode;

    public OrderDetailRequestBean(String billNo, String uniqueCode) {
        this.billNo = billNo;
        this.uniqueCode = uniqueCode;
    }

    /**
     * Each value is quoted, so a null field prints as billNo='null'.
     */
    @Override
    public String toString() {
        return "OrderDetailRequestBean{" +
                "billNo='" + billNo + '\'' +
                ", uniqueCode='" + uniqueCode + '\'' +
                '}';
    }
}
