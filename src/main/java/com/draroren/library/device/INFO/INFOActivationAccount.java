/*
 * Holds an account id and password pair as two public fields, settable at construction.
 */
package com.draroren.library.device.INFO;

public class INFOActivationAccount {
    public String AppleId;
    public String Password;

    public INFOActivationAccount() {
    }

    public INFOActivationAccount(String id, String pwd) {
        AppleId = id;
        Password = pwd;
    }
}
