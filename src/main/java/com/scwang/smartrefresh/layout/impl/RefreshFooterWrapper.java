/*
 * Adapts a wrapped view for use as a footer. When the view is itself a RefreshInternal, it
 * receives a dynamic proxy of the kernel instead of the real one. invoke then swaps three
 * particular kernel calls for three others and passes every other call to the real kernel held in
 * c. The three calls to swap are learned in i by calling them once on the proxy before c is set,
 * so that order of steps matters. When the view is plain, i instead passes the value from its
 * SmartRefreshLayout layout params to kernel.j.
 */
package com.scwang.smartrefresh.layout.impl;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class RefreshFooterWrapper extends RefreshInternalWrapper implements RefreshFooter, InvocationHandler {
    /**
     * d, e and f hold, in call order, the first three RefreshKernel-returning methods that invoke
     * sees while c is still null.
     */
    private Method d;
    private Method e;
    private Method f;
    private RefreshKernel c;

    public RefreshFooterWrapper(View wrapper) {
        super(wrapper);
    }

    @Override
    public boolean a(boolean success) {
        View v = this.a;
        if (v instanceof RefreshFooter) {
            ((RefreshFooter)v).a(success);
        }
        // The wrapped footer's own result is dropped, and this wrapper always reports false.
        return false;
    }

    @Override
    public void i(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        View v = this.a;
        if (v instanceof RefreshInternal) {
            // Calls on the proxy record the kernel methods that invoke() redirects
            RefreshKernel kernelHeader = (RefreshKernel)Proxy.newProxyInstance(RefreshKernel.class.getClassLoader(), new Class[]{RefreshKernel.class}, this);
            // These three calls run while c is null, so invoke only records them as d, e and f and
            // ignores their arguments. Setting c afterwards turns on redirection.
            kernelHeader.e(0);
            kernelHeader.a();
            kernelHeader.k(false);
            this.c = kernel;
            ((RefreshInternal)this.a).i(kernelHeader, height, maxDragHeight);
        } else {
            ViewGroup.LayoutParams lpWrapper = v.getLayoutParams();
            if (lpWrapper instanceof SmartRefreshLayout.LayoutParams) {
                kernel.j(((SmartRefreshLayout.LayoutParams)lpWrapper).a);
            }

        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        // Before c is set, nothing is forwarded and the result stays null.
        if (this.c != null) {
            if (method.equals(this.d)) {
                this.c.j((Integer)args[0]);
            } else if (method.equals(this.e)) {
                this.c.n();
            } else if (method.equals(this.f)) {
                this.c.m((Boolean)args[0]);
            } else {
                // Any other method goes to the real kernel unchanged.
                result = method.invoke(this.c, args);
            }
        }

        // Methods returning RefreshKernel give back the proxy rather than the real kernel's
        // result, so chained calls keep passing through invoke.
        if (method.getReturnType().equals(RefreshKernel.class)) {
            // Only methods declared on RefreshKernel itself are recorded, at most three; any later
            // ones are ignored.
            if (this.c == null && RefreshKernel.class.equals(method.getDeclaringClass())) {
                if (this.d == null) {
                    this.d = method;
                } else if (this.e == null) {
                    this.e = method;
                } else if (this.f == null) {
                    this.f = method;
                }
            }

            return proxy;
        } else {
            return result;
        }
    }
}
