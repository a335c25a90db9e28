/*
 * Gson target for openNewPage and openAppPage messages: url picks the web page, action picks a
 * native screen with extraData as its input, and close set to "1" finishes the calling page.
 */
package com.garrofen.web;

import androidx.annotation.Keep;

import com.garrofen.bean.ExtraData;

@Keep
public class OpenNewPageFromJs {

    String action;
    /**
     * Compared as text, so only "1" closes; Gson also reads a JSON number 1 into this String field
     * as "1".
     */
    String close;
    String employeeCode;
    ExtraData extraData;
    String token;
    String url;

    public String getAction() {
        return action;
    }

    public String getClose() {
        return close;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
