/*
 * Request body with a single image string, supplied only through the constructor.
 */
package com.garrofen.bean.request;

import androidx.annotation.Keep;

@Keep
public class UploadImageRequestBean {

    String image;

    public UploadImageRequestBean(String image) {
        this.image = image;
    }
}
