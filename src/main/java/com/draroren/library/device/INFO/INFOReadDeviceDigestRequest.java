package com.draroren.library.device.INFO;

/**
 * Holds a slot and a random string, both set once in the constructor.
 */
public class INFOReadDeviceDigestRequest {
    public String slot;
    public String random;

    public INFOReadDeviceDigestRequest(String slot, String random) {
        this.random = random;
        this.slot = slot;
    }
}
