package com.draroren.library.device.INFO;

/**
 * Plain holder for a single mcuId string.
 */
public class INFOMcuIDResponse {
    public String mcuId;
}
