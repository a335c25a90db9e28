/*
 * Repeats an OkHttp request while the response is not successful, making at most maxRetries extra
 * calls.
 */
package com.garrofen.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryIntercepter implements Interceptor {

    public int maxRetries;

    public RetryIntercepter(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        int retryCount = 0;
        LogUtils.logMessage("retryNum="+retryCount);
        Response response = chain.proceed(originalRequest);
        // With maxRetries 2 a request that keeps failing is sent three times and the last response
        // returned; exceptions from proceed are not retried.
        while (!response.isSuccessful() && retryCount < maxRetries ) {
            retryCount++;
            LogUtils.logMessage("retryNum=" + retryCount);
            // Each failed response is closed before the next call so its body does not stay open.
            response.close();
            response = chain.proceed(originalRequest);
        }
        return response;
    }

}
