/*
 * Adapts Retrofit's two callback methods to simpler hooks for responses whose body implements
 * IResponse. A transport failure shows a network toast and calls onError. A body marked successful
 * passes its data to onSuccess. An unsuccessful body toasts the server message, or a fallback text
 * when that is empty, and calls onCodeError. A null body calls onEmptyResponse. onComplete runs
 * after every onResponse path but never after onFailure.
 */
package com.garrofen.net.callback;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.garrofen.net.response.IResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpSimpleCallBack<T extends IResponse<Y>, Y> implements Callback<T> {
    String networkErrorMsg = "无网或服务器错误...";
    String fetchFailedMsg = "获取数据失败";

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        ToastUtils.showShort(networkErrorMsg);
        onError(t);
    }

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        T result = response.body();
        if (result != null) {
            Y content = result.getData();
            if (result.isSuccess()) {
                onSuccess(content);
            } else {
                ToastUtils.showShort(TextUtils.isEmpty(result.getMsg())
                        ? fetchFailedMsg
                        : result.getMsg());
                onCodeError(result);
            }
        } else {
            onEmptyResponse();
            ToastUtils.showShort(networkErrorMsg);
        }
        // Receives null when the response had no body.
        onComplete(result);
    }

    public abstract void onSuccess(Y data);

    public void onCodeError(T response) {
    }

    public void onEmptyResponse() {
    }

    public void onComplete(T response) {
    }

    public void onError(@NonNull Throwable t) {
    }
}
