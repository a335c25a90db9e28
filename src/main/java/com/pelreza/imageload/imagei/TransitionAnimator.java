/*
 * Lets subclasses supply Glide's ViewPropertyTransition animation by implementing animateView,
 * which receives the target view.
 */
package com.pelreza.imageload.imagei;

import android.view.View;

import com.bumptech.glide.request.transition.ViewPropertyTransition;

/**
 * description: 把 Glide 的过渡动画交给子类处理
 */
public abstract class TransitionAnimator implements ViewPropertyTransition.Animator {


    @Override
    public void animate(View view) {
        animateView(view);
    }

    protected abstract void animateView(View view);
}
