package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOPhoneFileResponse;

/**
 * 读取手机上指定文件
 */
public class ReadPhoneFileResponse extends Response<INFOPhoneFileResponse> {

}
