package com.draroren.library.device.request;

/**
 * 激活设备
 */
public class ActivationIPhoneRequest extends Request {

}
