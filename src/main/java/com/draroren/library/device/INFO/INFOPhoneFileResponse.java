package com.draroren.library.device.INFO;

import android.util.Base64;

/**
 * Stores file contents as Base64 text; getFileData decodes them with NO_WRAP and returns an empty
 * string if decoding throws, including when nothing was set.
 */
public class INFOPhoneFileResponse {
    public String filePath;
    private String fileData;

    public String getFileData() {
        try {
            return new String(Base64.decode(fileData, Base64.NO_WRAP));
        } catch (Throwable t) {
            return "";
        }
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }
}
