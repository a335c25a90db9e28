/*
 * Gson target for appCopyText; text is what gets copied.
 */
package com.garrofen.web;

import androidx.annotation.Keep;

@Keep
public class CopyBean {
    String text;

    public String getText() {
        return text;
    }
}
