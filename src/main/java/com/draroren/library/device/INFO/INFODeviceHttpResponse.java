package com.draroren.library.device.INFO;

public class INFODeviceHttpResponse {
    public String url;
    public String response;

    /**
     * Pairs a response body with the URL it answers.
     */
    public INFODeviceHttpResponse(String u, String r) {
        url = u;
        response = r;
    }
}
