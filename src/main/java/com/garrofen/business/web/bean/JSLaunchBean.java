/*
 * Describes the options for opening a web activity: the H5 address, an action string, a close
 * flag, the employee code and token, and an ExtraData object for extra fields. All values are
 * stored as given, with no defaults. The close flag is a string, not a boolean, so whoever reads
 * it decides its meaning.
 */
package com.garrofen.business.web.bean;

import androidx.annotation.Keep;

import com.garrofen.bean.ExtraData;

/**
 * 打开webActivity的option
 */
@Keep
public class JSLaunchBean {

    private String action;

    /**
     * 是否关闭或者隐藏title bar
     */
    private String close;

    /**
     * 员工号
     */
    private String employeeCode;

    /**
     * 扩展字段
     */
    private ExtraData extraData;

    /**
     * token
     */
    private String token;

    /**
     * h5地址
     */
    private String url;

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

    /**
     * Stores the reference passed in, so later changes to that ExtraData object are also seen
     * through getExtraData().
     */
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
