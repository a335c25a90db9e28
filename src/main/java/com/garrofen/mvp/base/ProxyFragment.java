/*
 * Fragment-specific ProxyImpl type that only passes the view to ProxyImpl unchanged.
 */
package com.garrofen.mvp.base;

/**
 * Fragment代理对象。
 */

public class ProxyFragment<V extends IBaseView> extends ProxyImpl<V> {

    public ProxyFragment(V view) {
        super(view);
    }

}
