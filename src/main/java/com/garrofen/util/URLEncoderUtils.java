/*
 * Converts strings to and from UTF-8 form encoding, returning "" for null, empty or failing input.
 */
package com.garrofen.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class URLEncoderUtils {
    @NonNull
    public static String decode(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String decodedURL = "";

        try {
            // Form decoding turns "+" into a space, and a malformed escape such as "%zz" throws,
            // so the result is "".
            decodedURL = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodedURL;
    }


    @NonNull
    public static String encode(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String decodedURL = "";

        try {
            // Spaces become "+" rather than "%20": "a b&c" encodes to "a+b%26c".
            decodedURL = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodedURL;
    }
}
