// Stand-in for RxLife (liujingxing/rxlife, com.rxjava.rxlife, not on Maven Central): ties one
// subscription to a LifecycleOwner (disposed on ON_DESTROY) or to a View (disposed on detach).
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.Disposable;

final class LifeScope implements LifecycleEventObserver, View.OnAttachStateChangeListener {
    private static Handler mainHandler;

    private final LifecycleOwner owner;
    private final View view;
    // Read and written on the main thread only.
    private Disposable disposable;
    private boolean ended;

    LifeScope(LifecycleOwner owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    /** Starts watching the owner or view for the subscription d; returns d. */
    Disposable bind(Disposable d) {
        runOnMain(() -> {
            if (ended || d.isDisposed()) {
                return;
            }
            disposable = d;
            if (owner != null) {
                Lifecycle lifecycle = owner.getLifecycle();
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    end();
                } else {
                    lifecycle.addObserver(this);
                }
            } else {
                view.addOnAttachStateChangeListener(this);
            }
        });
        return d;
    }

    /** The stream ended or was disposed: stop watching. */
    void unbind() {
        runOnMain(this::stopWatching);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            end();
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        end();
    }

    private void end() {
        stopWatching();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void stopWatching() {
        ended = true;
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
        } else if (view != null) {
            view.removeOnAttachStateChangeListener(this);
        }
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        synchronized (LifeScope.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(r);
    }
}
