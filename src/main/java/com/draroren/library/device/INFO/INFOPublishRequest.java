package com.draroren.library.device.INFO;

import android.util.Base64;

/**
 * Describes one chunk of a file upload, with every number stored as a string. The chunk bytes are
 * Base64-encoded without line breaks, fileSize is always 102400 (100 * 1024) whatever the data,
 * and fileLength is the caller's length.
 */
public class INFOPublishRequest {
    public String fileIndex;
    public String fileTotal;
    public String fileSize;
    public String fileData;
    public String fileVersion;
    public String fileName;
    public String fileLength;

    public INFOPublishRequest(int fileIndex, int fileTotal, byte[] data, String version, String name, int length) {
        this.fileIndex = String.valueOf(fileIndex);
        this.fileTotal = String.valueOf(fileTotal);
        this.fileSize = String.valueOf(100 * 1024);
        this.fileData = Base64.encodeToString(data, Base64.NO_WRAP);
        this.fileVersion = version;
        this.fileName = name;
        this.fileLength = String.valueOf(length);
    }

    /**
     * Builds a JSON-like string of every field except fileData; values are inserted as they are,
     * without escaping.
     */
    @Override
    public String toString() {
        return String.format("{\"fileIndex\":\"%s\",\"fileTotal\":\"%s\",\"fileSize\":\"%s\",\"fileVersion\":\"%s\",\"fileName\":\"%s\",\"fileLength\":\"%s\"}", fileIndex, fileTotal, fileSize, fileVersion, fileName, fileLength);
    }
}
