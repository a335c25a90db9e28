package com.xs.detectphone.http;

import java.io.File;

/**
 * Downloads the inspection IPA.
 */
public interface IUpdateHttpService {

    /**
     * Fetches url into path/fileName in the background, reporting to callback.
     */
    void download(String url, String path, String fileName, DownloadCallback callback);

    interface DownloadCallback {
        void onStart();

        /**
         * @param progress share done, 0 to 1
         * @param total    size in bytes, -1 when the server does not say
         */
        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}
