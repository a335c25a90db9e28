/*
 * Minimum contract each base screen implements: closing its page and giving a Context.
 */
package com.garrofen.mvp.base;

import android.content.Context;

public interface IBaseView {
    //关闭页面
    void finishActivity();

    Context getContext();
}
