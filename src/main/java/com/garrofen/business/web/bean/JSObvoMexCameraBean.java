package com.garrofen.business.web.bean;

import androidx.annotation.Keep;

/**
 * The camera configuration a page hands to awakenObvoMexCamera.
 */
@Keep
public class JSObvoMexCameraBean {

    private String config;

    public String getConfig() {
        return config;
    }
}
