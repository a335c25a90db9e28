package com.garrofen.business.order.bean

import androidx.annotation.Keep

@Keep
data class APPConfigV2Bean(
    val wireless: Int?//发送消息到PC 是否需要校验连接无线充电器  0：否   1：是
)
