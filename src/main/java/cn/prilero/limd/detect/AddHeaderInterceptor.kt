package cn.prilero.limd.detect

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Headers every LIMD server call carries: the answers are JSON.
 */
object AddHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Accept", "application/json")
            .build()
        return chain.proceed(request)
    }
}
