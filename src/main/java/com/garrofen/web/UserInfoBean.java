/*
 * Plain data holder for a token and an employee code, set once in the constructor.
 */
package com.garrofen.web;

import androidx.annotation.Keep;

@Keep
class UserInfoBean {
    String token, employeeCode;

    public UserInfoBean(String token, String employeeCode) {
        this.token = token;
        this.employeeCode = employeeCode;
    }

}
