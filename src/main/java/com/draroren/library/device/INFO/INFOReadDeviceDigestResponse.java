package com.draroren.library.device.INFO;

/**
 * Plain holder for a digest string and the random string returned with it.
 */
public class INFOReadDeviceDigestResponse {
    public String digest;
    public String random;
}
