// Stand-in for RxLife (liujingxing/rxlife, com.rxjava.rxlife, not on Maven Central), RxJava 2 form.
// Written from the app's callers: a stream given to as(RxLife.as(owner)) is disposed on the owner's
// ON_DESTROY, one given to as(RxLife.as(view)) when the view detaches from its window.
package com.rxjava.rxlife;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public final class RxLife {
    private RxLife() {
    }

    public static <T> RxConverter<T> as(LifecycleOwner owner) {
        return new RxConverter<>(owner, null, false);
    }

    public static <T> RxConverter<T> as(View view) {
        return new RxConverter<>(null, view, false);
    }

    /** As as(owner), and the subscriber's callbacks run on the main thread. */
    public static <T> RxConverter<T> asOnMain(LifecycleOwner owner) {
        return new RxConverter<>(owner, null, true);
    }

    /** As as(view), and the subscriber's callbacks run on the main thread. */
    public static <T> RxConverter<T> asOnMain(View view) {
        return new RxConverter<>(null, view, true);
    }
}
