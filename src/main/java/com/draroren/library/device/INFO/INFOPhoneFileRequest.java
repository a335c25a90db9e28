package com.draroren.library.device.INFO;

/**
 * Names a file path on the phone with optional file data; the one-argument constructor leaves
 * fileData null.
 */
public class INFOPhoneFileRequest {
    public String fileData;
    public String filePath;

    public INFOPhoneFileRequest(String path) {
        this.filePath = path;
    }

    public INFOPhoneFileRequest(String data, String path) {
        this.fileData = data;
        this.filePath = path;
    }
}
