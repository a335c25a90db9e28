package com.example.lib_base.mobile_image_mounter;

import com.dd.plist.NSDictionary;
import com.example.lib_base.ReceiveType;

/**
 * Commands for the image mounter service; the implementation sends one request and reads one reply
 * per call.
 */
public interface IMobileImageMounter {

    public void startService() throws Exception;

    public NSDictionary lookupImage(String imageType);

    public ReceiveType hangup();

    public NSDictionary mountImage(String imagePath, byte[] signature, int signatureLength, String imageType);

    public ReceiveType receiveBytes(String dataPath, int imageSize, byte[] signature, int signatureLength);
}
