/*
 * JSON reply of appArousePhoto: a list of base64 image data URIs.
 */
package com.garrofen.web;

import androidx.annotation.Keep;

import java.util.List;

@Keep
class ImageBean {
    List<String> list;
}
