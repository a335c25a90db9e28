package com.garrofen.net.response;

import androidx.annotation.Keep;

/**
 * The server's envelope {code, msg, data}. The /api/ endpoints answer code 0 on success, the
 * gunApp endpoints code 1.
 */
@Keep
public class IResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isSuccessV1() {
        return code == 1;
    }
}
