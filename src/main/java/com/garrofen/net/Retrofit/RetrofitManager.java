/*
 * Holds the app's Retrofit setup as a lazily created singleton. Creating the instance runs four
 * field initializers, each building its own Retrofit and OkHttpClient with the same host, Gson
 * converter and main-thread callback executor, and getService builds HsService on the primary one.
 */
package com.garrofen.net.Retrofit;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.garrofen.constants.Config;
import com.garrofen.net.interceptor.CommonInterceptor;
import com.garrofen.net.interceptor.HeaderInterceptor;
import com.garrofen.net.interceptor.HttpLogger;
import com.garrofen.net.interceptor.TokenInterceptor;
import com.garrofen.util.ObjectUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    /**
     * volatile, so the double-checked read in getInstance sees a fully constructed object
     * published by another thread.
     */
    private static volatile RetrofitManager instance;

    private static final String testHost = "https://test.service.example";
    private static final String stagingHost = "https://staging.service.example";
    /**
     * Static final, so Config.getServerHost runs once at class initialization, before any instance
     * field calls createRetrofit.
     */
    private static final String devHost = Config.getServerHost();

    /**
     * Each initializer makes a separate Retrofit and OkHttpClient, so the four share no connection
     * pool or dispatcher.
     */
    public Retrofit primaryRetrofit = createRetrofit();
    public Retrofit secondaryRetrofit = createRetrofit();
    public Retrofit tertiaryRetrofit = createRetrofit();
    public Retrofit quaternaryRetrofit = createRetrofit();

    private RetrofitManager() {
    }

    @NonNull
    private Retrofit createRetrofit() {
        String host;
        // Both comparisons use fixed literals, so every call takes the same branch and the same
        // host.
        if (ObjectUtils.isEqual("2", "2")){
            host = devHost;
        } else if (ObjectUtils.isEqual("2", "3")){
            host = stagingHost;
        }else{
            host = testHost;
        }
        Logger.d("getHost:" + host);

        // Routing callbacks through a main-looper Handler's post makes enqueue callbacks run on
        // the UI thread.
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(host)
                .client(createOkHttpClient())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build();
    }
    /**
     * Double-checked locking: the unlocked check skips the lock once the instance is set, and the
     * second check stops two threads that both saw null from each building one.
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /** The app's API, on the primary Retrofit. */
    public static HsService getService() {
        return getInstance().primaryRetrofit.create(HsService.class);
    }

    @NonNull
    private OkHttpClient createOkHttpClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Application interceptors run in the order they are added, so the logger sees the request
        // after the other three have changed it; each timeout is 30 seconds.
        return new OkHttpClient
                .Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new CommonInterceptor())
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(30000, TimeUnit.MILLISECONDS)//建立连接的超时时间
                .writeTimeout(30000, TimeUnit.MILLISECONDS)//写入数据的超时时间
                .readTimeout(30000, TimeUnit.MILLISECONDS)//读取服务端返回数据的超时时间
                .build();
    }

    /**
     * Same interceptors and timeouts minus logging; a new client with its own pool is built on
     * each call, and none of the four Retrofit instances uses it.
     */
    public OkHttpClient createClientWithoutLogging(){
        return new OkHttpClient
                .Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new CommonInterceptor())
                .addInterceptor(new TokenInterceptor())
                .connectTimeout(30000, TimeUnit.MILLISECONDS)//建立连接的超时时间
                .writeTimeout(30000, TimeUnit.MILLISECONDS)//写入数据的超时时间
                .readTimeout(30000, TimeUnit.MILLISECONDS)//读取服务端返回数据的超时时间
                .build();
    }

}
