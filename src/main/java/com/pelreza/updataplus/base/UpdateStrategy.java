package com.pelreza.updataplus.base;

import com.pelreza.updataplus.model.Update;

/**
 * Which steps of an update the user sees.
 */
public abstract class UpdateStrategy {

    /**
     * True: install as soon as the download ends; false: ask first.
     */
    public abstract boolean isAutoInstall();

    /**
     * True: show the download progress.
     */
    public abstract boolean isShowDownloadDialog();

    /**
     * True: ask before downloading; false: download at once.
     */
    public abstract boolean isShowUpdateDialog(Update update);
}
