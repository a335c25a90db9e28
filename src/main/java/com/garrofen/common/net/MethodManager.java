/*
 * Holds one @NetWork method found by NetworkCallbackImpl: the method, the NetType filter from its
 * annotation and its single parameter type, which dispatch checks before invoking.
 */
package com.garrofen.common.net;

import java.lang.reflect.Method;

public class MethodManager {
    /**
     * Parameter type, not the observer's class; dispatch invokes only when it is assignable from
     * NetType, e.g. NetType or Object.
     */
    private Class<?> targetClass;

    private NetType netType;

    private Method method;

    public MethodManager(Class<?> targetClass, NetType netType, Method method) {
        this.targetClass = targetClass;
        this.netType = netType;
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    public NetType getNetType() {
        return netType;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setNetType(NetType netType) {
        this.netType = netType;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    public String toString() {
        return "MethodManager{" + "type=" + targetClass + ", netType=" + netType + ", method=" + method + '}';
    }
}
