/*
 * Hooks the bases call: inject presenters at creation, destroy them at teardown.
 */
package com.garrofen.mvp.base;

public interface IProxy {
    //注入Presenters.
    void injectPresenters();

    //销毁所有的Presenter。
    void destroyPresenters();
}
