package com.draroren.library.device.request;

import com.draroren.library.device.INFO.INFOPhoneFileRequest;

/**
 * 写入手机上指定文件
 */
public class WritePhoneFileRequest extends Request<INFOPhoneFileRequest> {

    public WritePhoneFileRequest(String data, String path) {
        super(new INFOPhoneFileRequest(data, path));
    }
}
