/*
 * Holds a cloud verification reply: a result code, a message, a timestamp and the device data as
 * an INFOBaseDeviceResponse.
 */
package com.draroren.library.cloud.response;

import com.draroren.library.device.INFO.INFOBaseDeviceResponse;

public class CloudVerifyResponse {

    public int code;
    public INFOBaseDeviceResponse data;
    public String msg;
    public long timestamp;

}
