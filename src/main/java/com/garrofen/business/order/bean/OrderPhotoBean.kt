/*
 * Describes one order photo slot; image, remark and local bitmap path are mutable, while the rest
 * are fixed once built.
 */
package com.garrofen.business.order.bean

import androidx.annotation.Keep

@Keep
data class OrderPhotoBean(
        var image: String?,
        val opinion: String?,
        var remark: String?,
        val type: String?,
        var localBitmapPath: String?,
        val tipStr: String?,
        val title: String?,
        val sampleGraph: String?,
        val display: Boolean?,
        val required: Boolean?
)
