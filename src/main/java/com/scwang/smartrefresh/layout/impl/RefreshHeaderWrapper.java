/*
 * Adapts a wrapped view for use as a header, with the same proxy scheme as RefreshFooterWrapper
 * but the opposite swap: the calls that wrapper records are the targets here, and its targets are
 * the calls recorded here. In i, a view that is a RefreshInternal receives a kernel proxy. invoke
 * forwards calls to the real kernel in c, except the three recorded in d, e and f, which it sends
 * to other kernel methods. A plain view instead has its SmartRefreshLayout layout params value
 * passed to kernel.e.
 */
package com.scwang.smartrefresh.layout.impl;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class RefreshHeaderWrapper extends RefreshInternalWrapper implements RefreshHeader, InvocationHandler {
    private Method d;
    private Method e;
    private Method f;
    private RefreshKernel c;

    public RefreshHeaderWrapper(View wrapper) {
        super(wrapper);
    }

    @Override
    public void i(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        View v = this.a;
        if (v instanceof RefreshInternal) {
            // Calls on the proxy record the kernel methods that invoke() redirects
            RefreshKernel kernelHeader = (RefreshKernel)Proxy.newProxyInstance(RefreshKernel.class.getClassLoader(), new Class[]{RefreshKernel.class}, this);
            // Called while c is still null, so invoke only records j, n and m as d, e and f. c is
            // set only afterwards, which enables the swap.
            kernelHeader.j(0);
            kernelHeader.n();
            kernelHeader.m(false);
            this.c = kernel;
            ((RefreshInternal)this.a).i(kernelHeader, height, maxDragHeight);
        } else {
            ViewGroup.LayoutParams lpWrapper = v.getLayoutParams();
            if (lpWrapper instanceof SmartRefreshLayout.LayoutParams) {
                kernel.e(((SmartRefreshLayout.LayoutParams)lpWrapper).a);
            }

        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        if (this.c != null) {
            if (method.equals(this.d)) {
                // Example: once d holds j, the wrapped view calling j(30) on its kernel reaches
                // the real kernel as e(30).
                this.c.e((Integer)args[0]);
            } else if (method.equals(this.e)) {
                this.c.a();
            } else if (method.equals(this.f)) {
                this.c.k((Boolean)args[0]);
            } else {
                result = method.invoke(this.c, args);
            }
        }

        // Returning the proxy keeps chained calls routed through invoke instead of reaching the
        // real kernel directly.
        if (method.getReturnType().equals(RefreshKernel.class)) {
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
