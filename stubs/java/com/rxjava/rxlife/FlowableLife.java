// Stand-in for RxLife (liujingxing/rxlife, com.rxjava.rxlife, not on Maven Central): a Flowable
// bound to a lifecycle; subscribing binds the subscription to it.
package com.rxjava.rxlife;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class FlowableLife<T> {
    private final Flowable<T> upstream;
    private final RxConverter<T> converter;

    FlowableLife(Flowable<T> upstream, RxConverter<T> converter) {
        this.upstream = upstream;
        this.converter = converter;
    }

    public Disposable subscribe(Consumer<? super T> onNext) {
        LifeScope scope = converter.newScope();
        return scope.bind(source().doFinally(scope::unbind).subscribe(onNext));
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        LifeScope scope = converter.newScope();
        return scope.bind(source().doFinally(scope::unbind).subscribe(onNext, onError));
    }

    private Flowable<T> source() {
        return converter.onMain() ? upstream.observeOn(AndroidSchedulers.mainThread()) : upstream;
    }
}
