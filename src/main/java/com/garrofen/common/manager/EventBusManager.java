/*
 * Process-wide singleton that wraps the default greenrobot EventBus and records each object it
 * registered in a list. Public register and unregister calls go through ObjectUtils.ifNotNull into
 * private helpers that check EventBus.isRegistered first, so repeated calls neither register twice
 * nor add twice to the list. The list lets callers drop observers by class name or all at once.
 * Posting goes straight to the default bus and does not touch the list.
 */
package com.garrofen.common.manager;

import com.garrofen.util.ObjectUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public final class EventBusManager {
    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile EventBusManager instance;
    /**
     * Lists only what this manager registered; objects registered on EventBus directly are not in
     * it.
     */
    private final ArrayList<Object> observers = new ArrayList<>();

    private EventBusManager() {
        //do nothing
    }

    public static EventBusManager getInstance() {
        EventBusManager eventBusManager = instance;
        if (eventBusManager == null) {
            synchronized (EventBusManager.class) {
                eventBusManager = instance;
                if (eventBusManager == null) {
                    eventBusManager = instance = new EventBusManager();
                }
            }
        }
        return eventBusManager;
    }

    private void registerInternal(Object o) {
        if (!EventBus.getDefault().isRegistered(o)) {
            EventBus.getDefault().register(o);
            observers.add(o);
        }
    }

    private void removeObserversByClassName(String className) {
        // Matches are collected first and unregistered afterwards, because unregister removes from
        // observers and removing while iterating it would throw ConcurrentModificationException.
        ArrayList<Object> removeObservers = new ArrayList<>();
        for (Object observe : observers) {
            // getName gives the binary name, e.g. "com.example.Home" or "com.example.Outer$Inner",
            // so a simple name like "Home" never matches.
            if (ObjectUtils.isEqual(className, observe.getClass().getName())) {
                removeObservers.add(observe);
            }
        }
        for (Object observe : removeObservers) {
            unregister(observe);
        }
    }

    private void unregisterInternal(Object o) {
        if (EventBus.getDefault().isRegistered(o)) {
            EventBus.getDefault().unregister(o);
            observers.remove(o);
        }
    }

    public void unregisterAll() {
        for (Object observe : observers) {
            if (EventBus.getDefault().isRegistered(observe)) {
                EventBus.getDefault().unregister(observe);
            }
        }
        observers.clear();
    }

    public void register(Object observer) {
        ObjectUtils.ifNotNull(observer, this::registerInternal);
    }

    public void unregisterByClassName(String className) {
        ObjectUtils.ifNotNull(className, this::removeObserversByClassName);
    }

    public void postSticky(Object obj) {
        EventBus.getDefault().postSticky(obj);
    }

    public void post(Object obj) {
        EventBus.getDefault().post(obj);
    }

    public void unregister(Object observer) {
        ObjectUtils.ifNotNull(observer, this::unregisterInternal);
    }


}
