package com.draroren.library.device.INFO;

/**
 * Plain holder for a data string and a URL string.
 */
public class INFOGetIPhoneVerifyInfoResponse {
    public String Data;
    public String Url;
}
