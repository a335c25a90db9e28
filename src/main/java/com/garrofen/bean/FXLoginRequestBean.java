/*
 * A login request holding a code and a password, both set once in the constructor; it has no
 * accessors.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

@Keep
public class FXLoginRequestBean {

    public FXLoginRequestBean(String code,String pwd) {
        this.code = code;
        this.pwd = pwd;
    }

    String code;
    String pwd;
}
