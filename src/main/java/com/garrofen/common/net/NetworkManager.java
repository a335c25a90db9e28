/*
 * Lazily created singleton (holder-class idiom) that owns the ConnectivityManager and one
 * NetworkCallbackImpl. init builds both and registers the callback; the observer methods only
 * forward to that callback, so init must run before them.
 */
package com.garrofen.common.net;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

public class NetworkManager {
    private ConnectivityManager connectivityManager;

    private NetworkCallbackImpl networkCallback;

    private NetworkManager() {
    }

    private static class SingletonHolder {
        private static final NetworkManager INSTANCE = new NetworkManager();
    }

    public static NetworkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    public void init(@NonNull Application application) {
        networkCallback = new NetworkCallbackImpl();
        // Built without adding transports or capabilities, so callbacks are not narrowed to one
        // network type.
        NetworkRequest request = new NetworkRequest.Builder().build();

        connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service is missing nothing is registered and getConnectivityManager returns null.
        if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    public void registerObserver(Object observer) {
        networkCallback.registerObserver(observer);
    }

    public void unregisterAll() {
        networkCallback.unregisterAll();
    }

    public void unregisterObserver(Object observer) {
        networkCallback.unregisterObserver(observer);
    }
}
