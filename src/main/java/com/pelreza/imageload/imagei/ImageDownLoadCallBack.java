/*
 * Reports a load result as a success with a non-null resource or a failure with an optional error
 * drawable.
 */
package com.pelreza.imageload.imagei;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * description: 下载回调
 */
public interface ImageDownLoadCallBack<T> {
    void onSuccess(@NonNull T resource);

    void onFailure(@Nullable Drawable errorDrawable);
}
