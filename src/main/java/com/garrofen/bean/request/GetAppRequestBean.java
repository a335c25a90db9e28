/*
 * Request body that pairs a type string with a bill number, both fixed by the constructor.
 */
package com.garrofen.bean.request;

import androidx.annotation.Keep;

@Keep
public class GetAppRequestBean {
    String type;
    String billNo;

    public GetAppRequestBean(String type, String billNo) {
        this.type = type;
        this.billNo = billNo;
    }
}
