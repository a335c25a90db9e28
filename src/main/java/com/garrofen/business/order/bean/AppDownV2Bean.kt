/*
 * Describes one downloadable app package: its URL, version text, package name and version number.
 */
package com.garrofen.business.order.bean

import androidx.annotation.Keep

@Keep
data class AppDownV2Bean(
        val pkgFileUrl:String,//安装包 URL
        val versionDescription:String,
        val version:String,
        val packageName:String,//安装包名称
        val versionNum:Int//版本号
)
