/*
 * Builds the Retrofit ApiService for the backend on one OkHttpClient whose logging level can be
 * switched at runtime. Callers should read apiService on each use, since setHeaders swaps in a new
 * service whose client is the base client plus one header-adding interceptor.
 */
package cn.prilero.limd.detect

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * 网络接口请求类
 */
object ApiClient {
    /**
     * The base client and every client setHeaders derives from it share this one instance, so
     * setLoggingEnabled affects all of them.
     */
    private val loggingInterceptor =
        HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE;
        }

    //OkHttpClient设置拦截器和超时
    val httpClient: OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(AddHeaderInterceptor)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(5,TimeUnit.SECONDS)
            .readTimeout(20,TimeUnit.SECONDS)
            .writeTimeout(20,TimeUnit.SECONDS)
            .build()

    /**
     * The server's host: the app's one host setting, the system property "fx.server".
     */
    private val baseUrl = System.getProperty("fx.server", "https://portal.example") + "/"

    /**
     * Returns whatever ff holds at the time of the call, so a reference kept from before
     * setHeaders keeps the old headers.
     */
    val apiService: ApiService
        get() {
            return ff
        }
    private var ff: ApiService =
        Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()
            .create(ApiService::class.java)

    // 增加请求头的方法
    private fun addHeaders(customHeaders: Map<String, String>, chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        for ((name, value) in customHeaders) {
            request.addHeader(name, value)
        }
        return chain.proceed(request.build())
    }

    // 方法传入自定义请求头
    fun setHeaders(map: Map<String, String>) {
        // Built from httpClient, never from the previous custom client, so each call replaces the
        // last header set instead of adding to it. The new interceptor runs after the logging one,
        // so logs don't show these headers.
        val newHttpClient = httpClient.newBuilder()
            .addInterceptor { map.run { addHeaders(map, it) } }
            .build()

        ff= Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(newHttpClient)
            .build()
            .create(ApiService::class.java)
    }

    fun setLoggingEnabled(boolean: Boolean) {
        loggingInterceptor.level = if (boolean) {
            HttpLoggingInterceptor.Level.BODY
        }else{
            HttpLoggingInterceptor.Level.NONE
        }
    }
}
