/*
 * Request whose payload is an INFOPhoneFileRequest built from the path of the file to read.
 */
package com.draroren.library.device.request;

import com.draroren.library.device.INFO.INFOPhoneFileRequest;

/**
 * 读取手机上指定文件
 */
public class ReadPhoneFileRequest extends Request<INFOPhoneFileRequest> {

    public ReadPhoneFileRequest(String Path) {
        super(new INFOPhoneFileRequest(Path));
    }
}
