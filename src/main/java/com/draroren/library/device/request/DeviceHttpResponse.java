package com.draroren.library.device.request;

import com.draroren.library.device.INFO.INFODeviceHttpResponse;

/**
 * Answers the box's DeviceHttpRequest with the body the URL returned. The body holds only the url
 * and the response; bundle and uuid have no field in it.
 */
public class DeviceHttpResponse extends Request<INFODeviceHttpResponse> {

    public DeviceHttpResponse(String path, String bundle, String uuid, String content) {
        super(new INFODeviceHttpResponse(path, content));
    }
}
