package com.draroren.library.device.INFO;

/**
 * Plain holder for an HTTP method, request body and URL string.
 */
public class INFODeviceHttpRequest {
    public String method;
    public String request;
    public String url;
}
