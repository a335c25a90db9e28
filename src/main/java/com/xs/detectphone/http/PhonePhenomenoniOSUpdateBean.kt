/*
 * Gson model holding a download URL and a version name, either of which may be null.
 */
package com.xs.detectphone.http

import com.google.gson.annotations.SerializedName

data class PhonePhenomenoniOSUpdateBean(
    @SerializedName("DownloadUrl")
    val downloadUrl: String?,
    @SerializedName("VersionName")
    val versionName: String?
)
