/*
 * Receives ConnectivityManager callbacks and forwards the resulting NetType to observer methods
 * annotated with @NetWork. registerObserver scans an object's public methods once and caches them
 * per observer in a lock-guarded map. Each dispatch copies that map and invokes every method whose
 * parameter accepts a NetType and whose filter matches. Only onCapabilitiesChanged on a validated
 * network and onLost dispatch; the other callbacks just log. unregisterAll also detaches this
 * callback from the ConnectivityManager held by NetworkManager.
 */
package com.garrofen.common.net;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import com.garrofen.util.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
    private static final String TAG = "NetworkCallbackImpl";

    /**
     * Every read or write synchronizes on this map; keys use the observer's equals and hashCode.
     */
    private final Map<Object, List<MethodManager>> observerMethods = new HashMap<>();

    private @NonNull List<MethodManager> collectNetWorkMethods(Object subscribeObj) {
        List<MethodManager> methodManagerList = new ArrayList<>();
        Class<?> clazz = subscribeObj.getClass();
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            NetWork methodAnnotation = method.getAnnotation(NetWork.class);
            if (methodAnnotation != null) {
                LogUtils.logPairIgnored(TAG, "getAnnotationMethod network not null");
                //检查返回值及参数
                Type genericReturnType = method.getGenericReturnType();
                // The reflective Type for void prints as "void", so this accepts only void
                // methods.
                if (!"void".equals(genericReturnType.toString())) {
                    throw new RuntimeException(method.getName() + "return type should be null");
                }
                Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length != 1) {
                    throw new RuntimeException(method.getName() + "arguments should be one");
                }
                MethodManager methodManager = new MethodManager(parameters[0], methodAnnotation.netType(), method);
                methodManagerList.add(methodManager);
            }
        }
        return methodManagerList;
    }

    /**
     * Reflection failures, and exceptions thrown inside the observer (wrapped in
     * InvocationTargetException), are printed and swallowed, so the loop goes on to the next
     * method.
     */
    private void invokeMethod(@NonNull MethodManager method, Object subscribeObj, NetType netType) {
        try {
            method.getMethod().invoke(subscribeObj, netType);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void dispatchNetType(NetType netType) {
        Map<Object, List<MethodManager>> snapshot;
        synchronized (observerMethods) {
            // Copied under the lock and iterated outside it, so observer methods can register or
            // unregister during dispatch without ConcurrentModificationException and without
            // holding the lock.
            snapshot = new HashMap<>(observerMethods);
        }
        for (Object observer : snapshot.keySet()) {
            List<MethodManager> methodManagers = snapshot.get(observer);
            if (methodManagers == null){
                continue;
            }
            for (MethodManager methodManager : methodManagers) {
                // Enum constants without bodies have class NetType, so a parameter of type
                // NetType, Enum or Object passes and, e.g., a String parameter is skipped.
                if (methodManager.getTargetClass().isAssignableFrom(netType.getClass())) {
                    // Exact match or AUTO filter, while BLUETOOTH, OTHER and NONE reach every
                    // method regardless of filter; e.g. a WIFI-filtered method gets WIFI and NONE
                    // but not MOBILE.
                    if (methodManager.getNetType() == netType || methodManager.getNetType() == NetType.AUTO
                        || netType == NetType.BLUETOOTH || netType == NetType.OTHER || netType == NetType.NONE) {
                        LogUtils.logPairIgnored(TAG, "post method:" + methodManager + " netType:" + netType);
                        invokeMethod(methodManager, observer, netType);
                    }
                }

            }
        }
    }

    /**
     * Scans only on first registration; registering the same observer again keeps the cached list.
     * If the scan throws, nothing is stored.
     */
    public void registerObserver(Object observer) {
        LogUtils.logPairIgnored(TAG, "registerObserver" + " observer:" + observer);

        synchronized (observerMethods) {
            List<MethodManager> methodManagerList = observerMethods.get(observer);
            if (methodManagerList == null) {
                methodManagerList = collectNetWorkMethods(observer);
                observerMethods.put(observer, methodManagerList);
            }
        }
    }

    /**
     * Reads the manager from NetworkManager, so NetworkManager.init must have run and found the
     * service first.
     */
    public void unregisterAll() {
        LogUtils.logPairIgnored(TAG, "unRegisterAllObserver");
        synchronized (observerMethods) {
            if (!observerMethods.isEmpty()) {
                observerMethods.clear();
            }
        }
        ConnectivityManager connectivityManager = NetworkManager.getInstance().getConnectivityManager();
        connectivityManager.unregisterNetworkCallback(this);
    }

    public void unregisterObserver(Object observer) {
        LogUtils.logPairIgnored(TAG, "unRegisterObserver" + " observer:" + observer);
        synchronized (observerMethods) {
            if (!observerMethods.isEmpty()) {
                observerMethods.remove(observer);
            }
        }
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        LogUtils.logPairIgnored(TAG, "onAvailable: 网络已连接");
    }

    @Override
    public void onBlockedStatusChanged(@NonNull Network network, boolean blocked) {
        super.onBlockedStatusChanged(network, blocked);
        LogUtils.logPairIgnored(TAG, "onBlockedStatusChanged: 访问的网络阻塞状态发生变化");
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {

        super.onCapabilitiesChanged(network, networkCapabilities);
        LogUtils.logPairIgnored(TAG, "onCapabilitiesChanged: 网络状态变化 网络依然可用");
        // Only validated networks dispatch, and transports are tested in order, so a network
        // reporting both WiFi and cellular is sent as WIFI.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                LogUtils.logPairIgnored(TAG, "onCapabilitiesChanged: 网络类型为wifi");
                dispatchNetType(NetType.WIFI);
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                LogUtils.logPairIgnored(TAG, "onCapabilitiesChanged: 蜂窝网络");
                dispatchNetType(NetType.MOBILE);
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                LogUtils.logPairIgnored(TAG, "onCapabilitiesChanged: 蓝牙");
                dispatchNetType(NetType.BLUETOOTH);
            } else {
                LogUtils.logPairIgnored(TAG, "onCapabilitiesChanged: 其他网络");
                dispatchNetType(NetType.OTHER);
            }
        }
    }

    @Override
    public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);
        LogUtils.logPairIgnored(TAG, "onLinkPropertiesChanged: 网络连接属性变化");
    }

    @Override
    public void onLosing(@NonNull Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
        LogUtils.logErrorWithTag(TAG, "onLost: 网络正在丢失连接");
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        LogUtils.logErrorWithTag(TAG, "onLost: 网络已断开");
        // NONE passes the filter test for every method, so all NetType-accepting observers hear
        // about the loss.
        dispatchNetType(NetType.NONE);
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        LogUtils.logPairIgnored(TAG, "onUnavailable: 网络连接超时或网络不可达");
    }
}
