package com.draroren.library.device.response;

import com.draroren.library.device.INFO.INFOPhoneFileResponse;

/**
 * 删除手机上指定文件
 */
public class DeletePhoneFileResponse extends Response<INFOPhoneFileResponse> {
}
