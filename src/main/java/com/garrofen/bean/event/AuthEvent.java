/*
 * Carries a public token string and a loggedIn flag, which defaults to false.
 */
package com.garrofen.bean.event;

public class AuthEvent {
    public String token;
    public boolean loggedIn;
}
