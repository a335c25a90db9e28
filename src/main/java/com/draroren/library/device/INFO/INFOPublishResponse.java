package com.draroren.library.device.INFO;

/**
 * Keeps the chunk index and total as text and parses them on read; each getter returns 0 when its
 * text is null or not a number, so a missing value and a real 0 look alike.
 */
public class INFOPublishResponse {
    private String fileTotal;
    private String fileIndex;

    public int getFileIndex() {
        try {
            return Integer.parseInt(fileIndex);
        } catch (Throwable t) {
            return 0;
        }
    }

    public int getFileTotal() {
        try {
            return Integer.parseInt(fileTotal);
        } catch (Throwable t) {
            return 0;
        }
    }

    public void setFileIndex(String fileIndex) {
        this.fileIndex = fileIndex;
    }

    public void setFileTotal(String fileTotal) {
        this.fileTotal = fileTotal;
    }
}
