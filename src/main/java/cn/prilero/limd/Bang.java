package cn.prilero.limd;

import androidx.annotation.NonNull;

import cn.prilero.limd.detect.ApiClient;
import cn.prilero.limd.detect.WebSocketServerHolder;
import cn.prilero.limd.device.AppleDeviceManager;
import cn.prilero.limd.data.response.BaseResponse;
import cn.prilero.limd.data.response.CheckIpaUpdateResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static entry point with a private constructor. Every call forwards to a shared instance, so
 * settings made here apply process-wide.
 */
public class Bang {

    public static void setLIMDHttpLogEnable(boolean enable) {
        ApiClient.INSTANCE.setLoggingEnabled(enable);
    }

    /**
     * The port is stored on the WebSocketServerHolder singleton. No range check is done here.
     */
    public static void setWebSocketServerPort(int port) {
        WebSocketServerHolder.INSTANCE.setPort(port);
    }

    public static void addHttpHeader(@NonNull Map<String, String> map) {
        ApiClient.INSTANCE.setHeaders(map);
    }

    /**
     * This uses the same AppleDeviceManager instance as Obvomex, so registering through either
     * class changes one shared state.
     */
    public static void register() {
        AppleDeviceManager.INSTANCE.register();
        // The page that registers talks to the device through the local WebSocket server; it is
        // started here, after the Bang settings (port), and only once.
        WebSocketServerHolder.INSTANCE.start();
    }

    public static void unregister() {
        AppleDeviceManager.INSTANCE.unregister();
    }

    public static void ipaIsInstall(@NonNull String bundleId) {

    }

    private Bang() {
    }

    public static void testHttp() {
        // The request is queued asynchronously, so the callbacks run after this method has
        // returned.
        ApiClient.INSTANCE.getApiService().getIpaVersion(true).enqueue(new Callback<BaseResponse<CheckIpaUpdateResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<CheckIpaUpdateResponse>> call, Response<BaseResponse<CheckIpaUpdateResponse>> response) {
                // Retrofit leaves the body null for unsuccessful or empty responses, which is why
                // the status code and message are read instead.
                if (response.body() != null) {
                    response.body().toString();
                } else {
                    new StringBuilder().append("code = ").append(response.code()).append(" message = ")
                            .append(response.message());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<CheckIpaUpdateResponse>> call, Throwable e) {
                e.printStackTrace();
            }
        });
    }
}
