/*
 * Holds three strings, a compare image, a compare check and a description, with plain getters and
 * void setters; being Serializable, instances can pass through Java serialization.
 */
package com.garrofen.bean.order;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 以旧换新保价DTO
 */
@Keep
public class RecycleInsuredDtoBean implements Serializable {

    private String priceInsureCompareImg;

    /**
     * A String despite the check in its name; nothing here restricts its values.
     */
    private String emCompareCheck;

    private String priceInsuredDes;

    public String getEmCompareCheck() {
        return emCompareCheck;
    }

    public String getPriceInsureCompareImg() {
        return priceInsureCompareImg;
    }

    public String getPriceInsuredDes() {
        return priceInsuredDes;
    }

    public void setEmCompareCheck(String emCompareCheck) {
        this.emCompareCheck = emCompareCheck;
    }

    public void setPriceInsureCompareImg(String priceInsureCompareImg) {
        this.priceInsureCompareImg = priceInsureCompareImg;
    }

    public void setPriceInsuredDes(String priceInsuredDes) {
        this.priceInsuredDes = priceInsuredDes;
    }
}
