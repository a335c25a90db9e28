/*
 * Adapts an image download callback for the extension code screen. On success the result is cast
 * to a Drawable and passed, with the stored activity and code, to
 * ExtensionCodeActivity.onPosterDownloaded. On failure, this callback and the drawable go to
 * CallBackDispatcher.dispatchFailure.
 */
package com.garrofen.business.user;

import android.graphics.drawable.Drawable;

import com.pelreza.imageload.imagei.ImageDownLoadCallBack;
import com.pelreza.imageload.imagei.CallBackDispatcher;

public final class ExtensionCodeImageCallback implements ImageDownLoadCallBack {
    public final ExtensionCodeActivity activity;
    public final String code;

    public ExtensionCodeImageCallback(ExtensionCodeActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onFailure(Drawable drawable) {
        CallBackDispatcher.dispatchFailure(this, drawable);
    }

    @Override
    public final void onSuccess(Object obj) {
        ExtensionCodeActivity.onPosterDownloaded(this.activity, this.code, (Drawable) obj);
    }
}
