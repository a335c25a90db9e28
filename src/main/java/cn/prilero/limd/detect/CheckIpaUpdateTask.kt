/*
 * Synchronously fetches the IPA version data, or returns null if the response body or its data is
 * missing.
 */
package cn.prilero.limd.detect

import cn.prilero.limd.data.response.CheckIpaUpdateResponse

object CheckIpaUpdateTask : () -> CheckIpaUpdateResponse? {
    override fun invoke(): CheckIpaUpdateResponse? {
        return ApiClient.apiService.getIpaVersion(true).execute().body()?.data
    }
}
