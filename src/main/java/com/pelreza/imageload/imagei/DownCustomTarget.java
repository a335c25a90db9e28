/*
 * Adapts Glide's CustomTarget so subclasses only implement onResourceDelivered: a ready resource
 * goes straight to it, with the transition ignored. A failed load runs the parent handling and
 * then goes through showPlaceholder, and clearing the load does nothing.
 */
package com.pelreza.imageload.imagei;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class DownCustomTarget<T> extends CustomTarget<T> {

    public DownCustomTarget() {
    }

    /**
     * Fixes the width and height that Glide loads for; the no-argument constructor keeps
     * CustomTarget's original-size default.
     */
    public DownCustomTarget(int width, int height) {
        super(width, height);
    }

    /**
     * The Glide transition is discarded, so no transition animation is applied through this
     * target.
     */
    @Override
    public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        onResourceDelivered(resource);
    }

    /**
     * This class keeps no reference to the delivered resource, so a clear has nothing to release
     * here.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    /**
     * Runs the parent's onLoadFailed first, then passes the same drawable to showPlaceholder.
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        showPlaceholder(errorDrawable);
    }


    private void showPlaceholder(Drawable placeholder) {

    }

    /**
     * Receives each resource Glide reports as ready, on the thread where Glide calls
     * onResourceReady.
     */
    protected abstract void onResourceDelivered(@NonNull T resource);
}
