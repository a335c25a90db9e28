/*
 * Generic Gson envelope that pairs a DataType string with a DataText payload of any type T.
 */
package com.xs.detectphone.upload

import com.google.gson.annotations.SerializedName

data class CommonBean<T>(
    @SerializedName("DataType")
    val iOReportChannelInfo: String,

    @SerializedName("DataText")
    val dataText: T
) {
    override fun toString(): String {
        return "CommonBean(iOReportChannelInfo='$iOReportChannelInfo', dataText=$dataText)"
    }
}
