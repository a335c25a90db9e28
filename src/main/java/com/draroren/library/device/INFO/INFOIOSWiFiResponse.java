package com.draroren.library.device.INFO;

/**
 * Holds a WiFi address, type, serial number and an integer Encrypt field.
 */
public class INFOIOSWiFiResponse {
    public String Address;
    public String Type;
    public String SerialNumber;
    public int Encrypt;
}
