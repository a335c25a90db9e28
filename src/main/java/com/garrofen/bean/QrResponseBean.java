/*
 * Holds the product data returned for a scanned QR code: product id, brand, terminal name, prices,
 * image URL, state, original model and automatic valuation. Every field is a String with a plain
 * getter and setter, and nothing here parses the price values or interprets state. toString gives
 * a readable dump for logging or debugging.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

@Keep
public class QrResponseBean {

    /**
     * All nine fields default to null. Callers must check for null before parsing price,
     * assessment or autoValuations as numbers.
     */
    private String productId;
    private String brandName;
    private String terminalName;
    private String price;
    private String assessment;
    private String imgUrl;
    private String state;
    private String originModel;
    private String autoValuations;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAssessment() {
        return assessment;
    }

    public void setAssessment(String assessment) {
        this.assessment = assessment;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOriginModel() {
        return originModel;
    }

    public void setOriginModel(String originModel) {
        this.originModel = originModel;
    }

    public String getAutoValuations() {
        return autoValuations;
    }

    public void setAutoValuations(String autoValuations) {
        this.autoValuations = autoValuations;
    }

    @Override
    public String toString() {
        // Prints eight of the nine fields, in declaration order; originModel is not included, so
        // two instances that differ only in originModel print the same text.
        return "QrResponseBean{" +
                "productId='" + productId + '\'' +
                ", brandName='" + brandName + '\'' +
                ", terminalName='" + terminalName + '\'' +
                ", price='" + price + '\'' +
                ", assessment='" + assessment + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", state='" + state + '\'' +
                ", autoValuations='" + autoValuations + '\'' +
                '}';
    }
}
