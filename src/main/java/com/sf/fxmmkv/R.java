package com.sf.fxmmkv;

public final class R {
    private R(){}
}
