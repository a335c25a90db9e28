package com.draroren.library.device.INFO;

/**
 * Keeps progress as text and parses it on read; getProgress returns 0 when the text is null or not
 * a number.
 */
public class INFOInstallResponse {
    private String progress;

    public int getProgress() {
        try {
            return Integer.parseInt(progress);
        } catch (Throwable t) {
            return 0;
        }
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
