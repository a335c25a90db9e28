package com.pelreza.buglysdk;

public final class R {
    private R() {
    }
}
