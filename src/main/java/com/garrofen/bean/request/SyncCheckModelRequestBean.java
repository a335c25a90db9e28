/*
 * Request body naming a bill, a unique code and an origin model string. All three are fixed at
 * construction and have no accessors.
 */
package com.garrofen.bean.request;

import androidx.annotation.Keep;

@Keep
public class SyncCheckModelRequestBean {

    String billNo;
    String uniqueCode;
    String originModel;

    public SyncCheckModelRequestBean(String billNo, String uniqueCode, String originModel) {
        this.billNo = billNo;
        this.uniqueCode = uniqueCode;
        this.originModel = originModel;
    }
}
