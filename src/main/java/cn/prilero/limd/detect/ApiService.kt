/*
 * Declares the backend calls: one relative GET resolved against ApiClient's base URL, and two
 * POSTs whose absolute URLs bypass it.
 */
package cn.prilero.limd.detect

import cn.prilero.limd.data.response.BaseResponse
import cn.prilero.limd.data.response.CheckIpaUpdateResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Api接口类
 */
interface ApiService {
    @GET("api/AutoRecycle/bybApp/getIpaVersion")
    fun getIpaVersion(@Query("enterpriseNewProcessFlag") enterpriseNewProcessFlag: Boolean): Call<BaseResponse<CheckIpaUpdateResponse>>

    /**
     * The scalars converter sends the String body as plain text and hands back the raw response
     * body.
     */
    @POST("https://ipaauth.portal.example/ipa_svc/")
    fun sendIpaAuthMessage(@Body message: String): Call<String>

    @POST("https://ipaauth.portal.example/ipa_svc/")
    fun sendIpaMessage(@Body message: String): Call<String>
}
