package com.draroren.library.device.INFO;

/**
 * Pairs a URL with the response text received for it, both set once in the constructor.
 */
public class INFODeviceHttpResponse {
    public String url;
    public String response;

    public INFODeviceHttpResponse(String url, String response) {
        this.url = url;
        this.response = response;
    }
}
