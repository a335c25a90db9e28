/*
 * Describes one image to preview, using a remote URL, a local path or a mipmap resource id, plus
 * an int type. Setters return this so a builder-style chain can fill any of them.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

@Keep
public class PreviewImageBean {
    String remoteUrl;
    String localPath;
    /**
     * Both int fields default to 0 when their setters are not called.
     */
    int mipmapId;
    int type;

    public String getLocalPath() {
        return localPath;
    }

    public int getMipmapId() {
        return mipmapId;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public int getType() {
        return type;
    }

    public PreviewImageBean setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public PreviewImageBean setMipmapId(int mipmapId) {
        this.mipmapId = mipmapId;
        return this;
    }

    public PreviewImageBean setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
        return this;
    }

    public PreviewImageBean setType(int type) {
        this.type = type;
        return this;
    }
}
