/*
 * Plain data holder pairing scanned content with phone information text.
 */
package com.garrofen.web;

import androidx.annotation.Keep;

@Keep
class ScanResult {
    String content;
    String phoneInfo;
}
