/*
 * A read-only holder for a mail number and its verification code, both strings with getters only.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

@Keep
public class CheckCodeResponse {
    String mailNo;

    public String getMailNo() {
        return mailNo;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    String verificationCode;
}
