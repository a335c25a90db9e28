/*
 * Activity-specific ProxyImpl type that only passes the view to ProxyImpl unchanged.
 */
package com.garrofen.mvp.base;

/**
 * Activity的代理对象。
 */
public class ProxyActivity<V extends IBaseView> extends ProxyImpl<V> {

    public ProxyActivity(V view) {
        super(view);
    }

}
