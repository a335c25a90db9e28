/*
 * Request body with a single bill number, supplied only through the constructor.
 */
package com.garrofen.bean.request;

import androidx.annotation.Keep;

@Keep
public class OrderReturnRequestBean {
    String billNo;

    public OrderReturnRequestBean(String billNo) {
        this.billNo = billNo;
    }
}
