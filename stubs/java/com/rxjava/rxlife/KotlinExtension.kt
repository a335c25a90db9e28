// Stand-in for RxLife (liujingxing/rxlife, com.rxjava.rxlife, not on Maven Central): the Kotlin
// extensions the app's Kotlin callers use on an Observable.
package com.rxjava.rxlife

import android.view.View
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable

fun <T> Observable<T>.life(owner: LifecycleOwner): ObservableLife<T> = `as`(RxLife.`as`<T>(owner))

fun <T> Observable<T>.life(view: View): ObservableLife<T> = `as`(RxLife.`as`<T>(view))

fun <T> Observable<T>.lifeOnMain(owner: LifecycleOwner): ObservableLife<T> = `as`(RxLife.asOnMain<T>(owner))

fun <T> Observable<T>.lifeOnMain(view: View): ObservableLife<T> = `as`(RxLife.asOnMain<T>(view))
