package com.garrofen.mvp.base;

/**
 * BasePresenter's attachView also creates the model from its M.
 */
public interface IBasePresenter<T extends IBaseView> {
    /**
     * @methodName detachView
     * @description 解绑View对象，防止内存泄漏
     */
    public void detachView();

    /**
     * @methodName attachView
     * @description 绑定View，并创建View接口的代理对象
     */
    public void attachView(T view);
}
