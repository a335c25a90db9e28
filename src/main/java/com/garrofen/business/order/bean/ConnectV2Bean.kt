/*
 * Wraps a connection reply whose typed INFO payload is exposed only on STATUS 0, and serializes
 * itself to JSON.
 */
package com.garrofen.business.order.bean

import androidx.annotation.Keep
import com.garrofen.util.GsonUtil

/**
 * 连接接收接口
 *
 */
@Keep
data class ConnectV2Bean<T>(
    val TYPE: String?,//设备类型
    val UDID: String?,
    val EXPLAIN: String?,
    val STATUS: Int?,//连接状态 0：成功
    val INFO: T?//设备基本信息

) {
    // 仅在连接成功时返回设备信息
    fun getInfo(): T? {
        // A null or nonzero STATUS yields null.
        return if (STATUS != null && STATUS == 0) {
            INFO
        } else null
    }

    //转为 JSON
    fun toJson(): String? {
        return GsonUtil.toJson(this)
    }
}
