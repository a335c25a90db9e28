/*
 * Base presenter that holds its view through a SoftReference. It hands callers a dynamic proxy
 * over the view's interfaces, which forwards each call while the view is held and returns null
 * once it is gone. attachView also builds the model reflectively from the presenter's second type
 * argument.
 */
package com.garrofen.mvp.base;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public abstract class BasePresenter<V extends IBaseView, M extends IBaseModel> implements IBasePresenter<V>{

    private SoftReference<V> viewRef;//View接口类型软引用

    private V proxyView;
    private M model;

    /**
     * 动态代理的调用处理：代理对象的所有方法都会转到这里，
     * 再通过反射调用真实的 View。
     * proxy  代理对象
     * method 被调用的方法
     ***/
    private Object invokeView(Object proxy, Method method, Object[] args)
            throws Throwable {
        //软引用，内存不足时可被回收
        if (viewRef == null || viewRef.get() == null) {
            // Once detached or collected, calls through getView() return null, so void view
            // methods become no-ops.
            return null;//避免 View 被回收后出现空指针
        }
        //利用反射调用目标对象中相应的方法
        try {
            return method.invoke(viewRef.get(), args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper, so callers see the view method's own exception.
            throw e.getCause();
        }
    }

    @Override
    public void detachView() {
       // Requires a prior attachView, since viewRef is dereferenced. proxyView is kept, and later
       // calls through it take the null path above.
       viewRef.clear();
       viewRef = null;
    }

    @Override
    public void attachView(V view) {
        viewRef = new SoftReference<>(view);
        /***
         * Proxy.newProxyInstance() 用来动态生成代理对象
         **/
        proxyView = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(),
                view.getClass().getInterfaces(),
                (proxy, method, args) -> invokeView(proxy,method,args));

        //***  获取Model层
        // 获取父类的type
        ParameterizedType type   = (ParameterizedType) getClass().getGenericSuperclass();
        // 强转为成参数化类型
        if (type!=null) {
            // getActualTypeArguments  获取泛型集合（因为可能不止一个泛型）
            Type[] types = type.getActualTypeArguments(); // types 就是 V 和 M
            // 取第二个(M)的原始类型，并创建新实例 model
            try {
                // Example: class P extends BasePresenter<MyView, MyModel> gives types [MyView,
                // MyModel], and MyModel is built through its no-arg constructor. When that fails,
                // the error is printed and model stays null.
                model = ((Class<M>) (types[1])).newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

    }

    public M getModel() {
        return model;
    }

    public V getView() {
        // Returns the proxy rather than the view itself, so view calls go through the
        // soft-reference check.
        return proxyView;
    }
}
