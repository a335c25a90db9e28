package com.draroren.library.device.request;

/**
 * 发起授权
 */
public class StartAuthorizeRequest extends Request {

}
