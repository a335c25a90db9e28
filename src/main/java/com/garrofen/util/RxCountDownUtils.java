/*
 * Runs a one-per-second countdown tied to an Android lifecycle, passing the seconds left to onNext
 * and calling onFinally on the UI thread one second after the stream ends. Both methods resolve a
 * LifecycleOwner from the given context, falling back to the top activity. They do nothing when no
 * owner is found or the duration is not positive. startCountDown drops the subscription, while
 * createCountDown returns it so the caller can stop the countdown early.
 */
package com.garrofen.util;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.RxLife;
import com.garrofen.common.AppActivityLifecycleManager;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public final class RxCountDownUtils {

    private static final String TAG = "RxCountDownUtils";

    public static void startCountDown(final Context context, final long seconds, final Function<Long> onNext, final NoParamFunction onFinally) {
        Context localContext = context;
        // A context that is not a LifecycleOwner, such as the application, is swapped for the
        // current top activity; if that is null or also not a LifecycleOwner, nothing starts.
        if (!(localContext instanceof LifecycleOwner)) {
            localContext = AppActivityLifecycleManager.getInstance().getTopActivity();
        }
        if (localContext == null) {
            return;
        }
        if (!(localContext instanceof LifecycleOwner)) {
            return;
        }
        if (seconds <= 0) {
            return;
        }
        final LifecycleOwner lifecycleOwner = (LifecycleOwner) localContext;
        // Emits 0 to seconds-1, the first at once and then one per second, so onNext gets
        // seconds-aLong: for seconds=3 it receives 3, 2, 1 at 0, 1 and 2 s and never receives 0.
        Flowable.intervalRange(0L, seconds, 0L, 1L, TimeUnit.SECONDS)
                .doFinally(() -> {
                    LogUtils.logPairIgnored(TAG, "doFinally thread:" + Thread.currentThread());
                // doFinally also fires when the subscription is disposed, including by RxLife when
                // the owner is destroyed, so onFinally runs then too; the 1000 ms delay keeps the
                // last value of 1 on screen for its full second.
                com.blankj.utilcode.util.ThreadUtils.runOnUiThreadDelayed(() -> {
                    if (onFinally != null) {
                        onFinally.run();
                    }
                }, 1000);
                }).as(RxLife.asOnMain(lifecycleOwner))
                .subscribe(aLong -> {
                    long countDown = seconds - aLong;
                    LogUtils.logPairIgnored(TAG, "subscribe thread:" + Thread.currentThread());
                    LogUtils.logPairIgnored(TAG, "subscribe aLong:" + aLong + " time:" + countDown);
                    if (onNext != null) {
                        onNext.apply(countDown);
                    }
                });
    }

    /**
     * Returns null instead of a Disposable on every early exit, so callers must check for null
     * before disposing.
     */
    public static Disposable createCountDown(final Context context, final long seconds, final Function<Long> onNext, final NoParamFunction onFinally) {
        Context localContext = context;
        if (!(localContext instanceof LifecycleOwner)) {
            localContext = AppActivityLifecycleManager.getInstance().getTopActivity();
        }
        if (localContext == null) {
            return null;
        }
        if (!(localContext instanceof LifecycleOwner)) {
            return null;
        }
        if (seconds <= 0) {
            return null;
        }
        final LifecycleOwner lifecycleOwner = (LifecycleOwner) localContext;
        // onTerminateDetach drops the links between this chain's stages once it ends or is
        // disposed, so a Disposable kept by the caller no longer reaches the upstream chain,
        // including the doFinally action.
        return Flowable.intervalRange(0L, seconds, 0L, 1L, TimeUnit.SECONDS)
                .doFinally(() -> {
                    LogUtils.logPairIgnored(TAG, "doFinally thread:" + Thread.currentThread());
                com.blankj.utilcode.util.ThreadUtils.runOnUiThreadDelayed(() -> {
                    if (onFinally != null) {
                        onFinally.run();
                    }
                }, 1000);
                })
                .onTerminateDetach()
                .as(RxLife.asOnMain(lifecycleOwner))
                .subscribe(aLong -> {
                    long countDown = seconds - aLong;
                    LogUtils.logPairIgnored(TAG, "subscribe thread:" + Thread.currentThread());
                    LogUtils.logPairIgnored(TAG, "subscribe aLong:" + aLong + " time:" + countDown);
                    if (onNext != null) {
                        onNext.apply(countDown);
                    }
                });
    }
}
