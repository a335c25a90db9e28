/*
 * Wires presenters into a view by reflection. injectPresenters scans the view class's declared
 * fields for @InjectPresenter. For each one it creates an instance of the field's type, attaches
 * the view, stores the instance in the field, and records it. destroyPresenters detaches every
 * recorded presenter and then discards the list.
 */
package com.garrofen.mvp.base;

import com.garrofen.mvp.inject.InjectPresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ProxyImpl<T extends IBaseView> implements IProxy {
    private final T view;//View代理对象
    @SuppressWarnings("rawtypes")
    private List<BasePresenter<T, ? extends IBaseModel>> presenters;//Presenter集合

    public ProxyImpl(T view) {
        this.view = view;
        presenters = new ArrayList<>();
    }

    /**
     * getDeclaredFields covers only fields of the concrete view class, so annotated fields in a
     * superclass are not injected.
     */
    @Override
    public void injectPresenters() {
        // 通过反射获取声明的所有字段
        Field fields[] = view.getClass().getDeclaredFields();
        // 遍历属性
        for (Field field : fields) {//当前View类中声明的presenter字段
            // 获取声明注解属性
            InjectPresenter injectAn = field.getAnnotation(InjectPresenter.class);
            // 判断注解存在
            if (injectAn != null) {
                // The field's type must be a concrete BasePresenter subclass with an accessible
                // no-arg constructor. An InstantiationException becomes a RuntimeException, while
                // an IllegalAccessException is only printed and that field stays unset.
                try {
                    // 通过反射实例注解对象
                    BasePresenter<T, ? extends IBaseModel> proxyPresenter = (BasePresenter<T, ? extends IBaseModel>) field.getType().newInstance();
                    // 自动绑定View
                    proxyPresenter.attachView(this.view);
                    // 防止出现 java.lang.IllegalAccessException
                    field.setAccessible(true);
                    // attachView has already run, so the presenter's view and model exist before
                    // the field becomes visible to the view.
                    field.set(view, proxyPresenter);//给当前V设置P参数
                    presenters.add(proxyPresenter);//保存到集合方便集中管理
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    throw new RuntimeException("SubClass must extends Class:BasePresenter");
                }
            }
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void destroyPresenters() {
        // 解绑View
        if (presenters != null) {
            for (BasePresenter<T, ? extends IBaseModel> presenter : presenters) {
                presenter.detachView();
            }
            presenters.clear();
            // Setting the list to null makes a second destroyPresenters call do nothing.
            presenters = null;
        }
    }
}
