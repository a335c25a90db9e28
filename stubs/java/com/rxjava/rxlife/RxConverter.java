// Stand-in for RxLife (liujingxing/rxlife, com.rxjava.rxlife, not on Maven Central): what
// RxLife.as(..) returns, for Observable.as(..) and Flowable.as(..).
package com.rxjava.rxlife;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Flowable;
import io.reactivex.FlowableConverter;
import io.reactivex.Observable;
import io.reactivex.ObservableConverter;

public final class RxConverter<T> implements ObservableConverter<T, ObservableLife<T>>, FlowableConverter<T, ObservableLife<T>> {
    private final LifecycleOwner owner;
    private final View view;
    private final boolean onMain;

    RxConverter(LifecycleOwner owner, View view, boolean onMain) {
        this.owner = owner;
        this.view = view;
        this.onMain = onMain;
    }

    @Override
    public ObservableLife<T> apply(Observable<T> upstream) {
        return new ObservableLife<>(upstream, this);
    }

    @Override
    public ObservableLife<T> apply(Flowable<T> upstream) {
        return new ObservableLife<>(upstream.toObservable(), this);
    }

    boolean onMain() {
        return onMain;
    }

    LifeScope newScope() {
        return new LifeScope(owner, view);
    }
}
