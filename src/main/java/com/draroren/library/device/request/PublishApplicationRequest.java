/*
 * Request carrying one chunk of an application file as an INFOPublishRequest payload; its logger
 * override prints the whole request via toString under the USBLib tag.
 */
package com.draroren.library.device.request;

import com.orhanobut.logger.Logger;
import com.draroren.library.device.INFO.INFOPublishRequest;

public class PublishApplicationRequest extends Request<INFOPublishRequest> {

    public PublishApplicationRequest(int Offset, int Package, byte[] Data, String Id, String Signature, int PackageSize) {
        super(new INFOPublishRequest(Offset, Package, Data, Id, Signature, PackageSize));
    }

    @Override
    public void logger() {
        Logger.t("USBLib").d("发送文件:%s", toString());
    }
}
