/*
 * A mutable carrier of optional string fields: staff and auxiliary operator details, token,
 * terminal name, image URL, bill number, unique code, product hint, native activity, H5 URL and
 * status. Some setters return this for chaining and others return void, so a chain has to stop
 * before a void setter. reload refreshes only the terminal and operator display fields from
 * another instance.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

@Keep
public class ExtraData {
    String employeeCode;

    String status;
    String takePicCodeContent;

    String token;

    String terminalName;
    String auxiliaryOperatorPhone;
    String auxiliaryOperator;
    String imgUrl;

    String billNo;
    
    String uniqueCode;
    
    String productHint;

    String nativeActivity;

    /**
     * 跳转H5的URL
     */
    String nextPageUrl;

    public String getAuxiliaryOperator() {return auxiliaryOperator;}
    public String getAuxiliaryOperatorPhone() {return auxiliaryOperatorPhone;}

    public String getBillNo() {return billNo;}

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getImgUrl() {return imgUrl;}


    public String getNativeActivity() {
        return nativeActivity;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public String getProductHint() {
        return productHint;
    }

    public String getStatus() {
        return status;
    }

    public String getTakePicCodeContent() {
        return takePicCodeContent;
    }

    public String getTerminalName() {return terminalName;}

    public String getToken() {
        return token;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    /**
     * Returns void, unlike setBillNo and setStatus, so it cannot be chained.
     */
    public void setAuxiliaryOperator(String auxiliaryOperator) { this.auxiliaryOperator = auxiliaryOperator;}
    public void setAuxiliaryOperatorPhone(String auxiliaryOperatorPhone) {this.auxiliaryOperatorPhone = auxiliaryOperatorPhone;}
    /**
     * Returns this, so calls can be chained, for example new
     * ExtraData().setBillNo(b).setStatus(s).setUniqueCode(u).
     */
    public ExtraData setBillNo(String billNo) {this.billNo = billNo;return this;}
    public void setEmployeeCode(String employeeCode) {this.employeeCode = employeeCode;}
    public void setImgUrl(String imgUrl) {this.imgUrl = imgUrl;}

    public ExtraData setNativeActivity(String nativeActivity) {
        this.nativeActivity = nativeActivity;
        return this;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public ExtraData setProductHint(String productHint) {
        this.productHint = productHint;
        return this;
    }

    public ExtraData setStatus(String status) {
        this.status = status;
        return this;
    }

    public ExtraData setTakePicCodeContent(String takePicCodeContent) {
        this.takePicCodeContent = takePicCodeContent;
        return this;
    }

    public void setTerminalName(String terminalName) {this.terminalName = terminalName;}

    public void setToken(String token) {
        this.token = token;
    }

    public ExtraData setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
        return this;
    }
    
    /**
     * Copies exactly four fields: terminalName, imgUrl, auxiliaryOperator and
     * auxiliaryOperatorPhone. Nulls in other overwrite the current values, every other field is
     * kept, and a null other throws NullPointerException.
     */
    public void reload(ExtraData other) {
        this.terminalName = other.terminalName;
        this.imgUrl = other.imgUrl;
        this.auxiliaryOperator = other.auxiliaryOperator;
        this.auxiliaryOperatorPhone = other.auxiliaryOperatorPhone;
    }
}
