package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOPhoneFileResponse;

/**
 * 写入手机上指定文件
 */
public class WritePhoneFileResponse extends Response<INFOPhoneFileResponse> {

}
