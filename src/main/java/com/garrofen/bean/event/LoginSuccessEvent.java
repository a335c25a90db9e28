/*
 * Public token and account strings, both null until assigned directly.
 */
package com.garrofen.bean.event;

public class LoginSuccessEvent {

    public String token;
    public String account;

}
