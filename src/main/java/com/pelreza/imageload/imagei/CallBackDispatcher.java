/*
 * Declares a static failure entry point that takes a download callback and a possibly null error
 * drawable.
 */
package com.pelreza.imageload.imagei;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public final class CallBackDispatcher<T> {

    public static void dispatchFailure(ImageDownLoadCallBack callBack, @Nullable Drawable errorDrawable) {

    }

}
