/*
 * Lets callers animate the view themselves when a transition runs.
 */
package com.pelreza.imageload.imagei;

import android.view.View;

/**
 * description: 过渡动画
 */
public interface TransitionAnimatorCallBack {
    void onTransition(View view);
}
