/*
 * A process-wide singleton event bus. post pushes a BaseBusEvent into a serialized PublishSubject,
 * so only subscribers already attached at that moment receive it. subscribe attaches an action and
 * stores its handle under a caller-chosen name; unsubscribe detaches it by that name. Every
 * subscription receives every posted event whatever its eventName, so any filtering by name is
 * left to the action itself.
 */
package com.garrofen.base.subject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garrofen.constants.FXCommonConfig;
import com.garrofen.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public final class FXRxBus {

    private static final String TAG = "FXRxBus";

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile FXRxBus instance;
    /**
     * PublishSubject只会把在订阅发生的时间点之后来自原始Observable的数据发射给观察者。
     * 注意: 该 Subject 非线程安全，需要使用 {@link SerializedSubject}
     */
    private final Subject<BaseBusEvent, BaseBusEvent> subject;
    /**
     * Keyed by the name given to subscribe; a second subscribe under the same name unsubscribes
     * and replaces the stored handle, so only the latest one stays active.
     */
    private final Map<String, Subscription> subscriptions;


    private FXRxBus() {
        subscriptions = new HashMap<>();
        subject = new SerializedSubject<>(PublishSubject.create());
    }

    /**
     * double check in
     *
     * @return {@link FXRxBus}
     */
    public static FXRxBus getInstance() {
        if (instance == null) {
            synchronized (FXRxBus.class) {
                if (instance == null) {
                    instance = new FXRxBus();
                }
            }
        }
        return instance;
    }

    public void post(@NonNull BaseBusEvent event){
        LogUtils.logPairIgnored(TAG,"post event:" + event);
        // An empty or null eventName throws only when the config reports a test environment;
        // otherwise the event is delivered as is.
        if (FXCommonConfig.getInstance().isTestEnv() && TextUtils.isEmpty(event.eventName)) {
            throw new NullPointerException("RxBus post eventName is null");
        }
        this.subject.onNext(event);
    }

    public void subscribe(@NonNull String eventName, @NonNull Action1<BaseBusEvent> action){
        LogUtils.logPairIgnored(TAG,"subscribe eventName:" + eventName);
        // Filtering on BaseBusEvent.class lets every posted event through, subclasses included.
        Subscription subscription = this.toObservable(BaseBusEvent.class).subscribe(action);
        Subscription previous = subscriptions.put(eventName,subscription);
        if (previous != null && !previous.isUnsubscribed()) {
            previous.unsubscribe();
        }
    }

    public <T> Observable<T> toObservable(Class<T> eventType){
        // ofType drops events that are not instances of eventType and casts the rest, so a
        // subclass type sees only its own instances.
        return this.subject.ofType(eventType);
    }

    public void unsubscribe(@NonNull String eventName){
        LogUtils.logPairIgnored(TAG,"unsubscribe eventName:"+eventName);
        Subscription subscribe = subscriptions.get(eventName);
        // The map entry is removed only when the stored subscription was still active; an entry
        // that was already unsubscribed stays until a later subscribe under the same name replaces
        // it.
        if(subscribe != null && !subscribe.isUnsubscribed()){
            subscribe.unsubscribe();
            subscriptions.remove(eventName);
        }
    }

}
