/*
 * Describes one app release for updating: identity, platform, version name and number, download
 * address, notes and a forced flag.
 */
package com.garrofen.business.user.bean

import androidx.annotation.Keep

@Keep
data class UpdateAppBean(
    val appName: String,
    val packageName: String,
    val os: String,
    val forced : Boolean,
    val version: String, // 版本名称
    val versionNum: Int, // 版本号
    val pkgFileUrl: String, //文件下载地址
    val versionDescription: String
)
