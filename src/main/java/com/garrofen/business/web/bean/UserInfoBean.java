/*
 * Holds a user's employee code, token, department address and name for passing to JS. Its setters
 * return this, so calls can be chained, for example new
 * UserInfoBean().setEmployeeCode(code).setToken(token). Any field left unset stays null.
 */
package com.garrofen.business.web.bean;

import androidx.annotation.Keep;

/**
 * 用户信息JsBean
 */
@Keep
public class UserInfoBean {

    /**
     * 员工号
     */
    private String employeeCode;

    /**
     * token
     */
    private String token;

    /**
     * 员工所在部门的地址
     */
    private String userAddress;

    /**
     * 用户名字
     */
    private String userName;

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getToken() {
        return token;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Each setter only assigns the value and returns the same instance, not a copy.
     */
    public UserInfoBean setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
        return this;
    }

    public UserInfoBean setToken(String token) {
        this.token = token;
        return this;
    }

    public UserInfoBean setUserAddress(String userAddress) {
        this.userAddress = userAddress;
        return this;
    }

    public UserInfoBean setUserName(String userName) {
        this.userName = userName;
        return this;
    }

}
