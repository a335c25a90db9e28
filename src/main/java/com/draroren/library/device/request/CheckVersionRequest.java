package com.draroren.library.device.request;

/**
 * 升级检测
 */
public class CheckVersionRequest extends Request {
}
