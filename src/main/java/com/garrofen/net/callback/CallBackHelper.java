/*
 * Hands a HttpSimpleCallBack to Retrofit as a Callback, returning the same instance unchanged.
 */
package com.garrofen.net.callback;

import com.garrofen.net.response.IResponse;

import retrofit2.Callback;

public class CallBackHelper {
    public static <Y, T extends IResponse<Y>> Callback<T> toRetrofitCallback(HttpSimpleCallBack<T, Y> simpleCallback) {
        return simpleCallback;
    }
}
