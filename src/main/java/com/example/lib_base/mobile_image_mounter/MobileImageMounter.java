package com.example.lib_base.mobile_image_mounter;

import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.example.lib_base.ReceiveType;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.lockdown.ILockDown;

/**
 * 通过 lockdown 访问设备的 mobile_image_mounter 服务，用于查找、上传和挂载磁盘映像。
 */
public class MobileImageMounter implements IMobileImageMounter {

    public static final String SERVICE_NAME = "com.apple.mobile.mobile_image_mounter";

    private MuxConnection connection;

    private ILockDown lockdown;

    public MobileImageMounter(ILockDown lockdown) {
        this.lockdown = lockdown;
    }

    @Override
    public void startService() throws Exception {
        // These builder values are the same in every service class here. The connection is handed
        // to lockdown.startService together with the service name.
        connection = new MuxConnection.Builder().setState(MuxConnState.CONN_CONNECTING).setSeq(0).setAck(0)
                .setRemoteAck(0).setLocalWindow(0x20000).setSrcPort(49116).build();
        lockdown.startService(SERVICE_NAME, connection);
    }

    @Override
    public NSDictionary lookupImage(String imageType) {
        NSDictionary result = new NSDictionary();
        result.put("Command", "LookupImage");
        result.put("ImageType", imageType);
        lockdown.send(result, true);
        // The cast throws ClassCastException if the reply is not a dictionary.
        return (NSDictionary) lockdown.read();
    }

    @Override
    public ReceiveType hangup() {
        NSDictionary result = new NSDictionary();
        result.put("Command", "Hangup");
        lockdown.send(result, true);
        // The reply is read and discarded, and this always returns null.
        lockdown.read();
        return null;
    }

    @Override
    public NSDictionary mountImage(String imagePath, byte[] signature, int signatureLength, String imageType) {
        NSDictionary param = new NSDictionary();
        param.put("Command", "MountImage");
        param.put("ImagePath", imagePath);
        // The whole array is wrapped. signatureLength only decides whether a signature is sent; it
        // never trims the array.
        if(signature != null && signatureLength != 0) {
            param.put("ImageSignature", new NSData(signature));
        }
        param.put("ImageType", imageType);
        lockdown.send(param, true);
        // The reply is discarded, and null is returned whatever the device answered.
        lockdown.read();
        return null;
    }

    @Override
    public ReceiveType receiveBytes(String dataPath, int imageSize, byte[] signature, int signatureLength) {
        NSDictionary param = new NSDictionary();
        param.put("Command", "ReceiveBytes");
        // As in mountImage, signatureLength only gates inclusion. The full array is always sent.
        if(signature != null && signatureLength != 0) {
            param.put("ImageSignature", new NSData(signature));
        }
        param.put("ImageType", dataPath);
        param.put("ImageSize", imageSize);
        lockdown.send(param, true);
        lockdown.read();
        return null;
    }
}
