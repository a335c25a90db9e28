/*
 * Holds a courier code, a factory reset url and a bill number, each set through a chaining setter.
 */
package com.garrofen.bean.order;

import androidx.annotation.Keep;

@Keep
public class ResetSystemSettingRequestBean {

    private String courierCode;
    private String factoryResetUrl;
    private String billNo;

    public String getBillNo() {
        return billNo;
    }

    /**
     * Accessor names differ from the field: getImgUrl and setImgUrl read and write
     * factoryResetUrl.
     */
    public String getImgUrl() {
        return factoryResetUrl;
    }

    /**
     * getJobNum and setJobNum likewise map to courierCode.
     */
    public String getJobNum() {
        return courierCode;
    }

    public ResetSystemSettingRequestBean setBillNo(String billNo) {
        this.billNo = billNo;
        return this;
    }

    public ResetSystemSettingRequestBean setImgUrl(String factoryResetUrl) {
        this.factoryResetUrl = factoryResetUrl;
        return this;
    }

    public ResetSystemSettingRequestBean setJobNum(String courierCode) {
        this.courierCode = courierCode;
        return this;
    }
}
