package com.garrofen.web;

import androidx.annotation.Keep;

@Keep
class CopyBean {
    String text;
}
