/*
 * DialogFragment-specific ProxyImpl type that only passes the view to ProxyImpl unchanged.
 */
package com.garrofen.mvp.base;

/**
 * DialogFragment代理对象。
 */

public class ProxyDialogFragment<V extends IBaseView> extends ProxyImpl<V> {

    public ProxyDialogFragment(V view) {
        super(view);
    }

}
