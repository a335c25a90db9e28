/*
 * Request body that carries only an employee number, set once in the constructor, with no getter
 * or setter.
 */
package com.garrofen.bean.request;

import androidx.annotation.Keep;

@Keep
public class CheckAuthenticateRequestBean {
    String employeeNo;

    public CheckAuthenticateRequestBean(String employeeNo) {
        this.employeeNo = employeeNo;
    }
}
