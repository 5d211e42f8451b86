/*
 * Fetches the country list from the stored node_name_url, or from a default when none is stored,
 * with a signed GetCountries query appended. The raw reply is stored under server_name, and on any
 * failure the exception is printed and nothing is stored.
 */
package com.renlebex.network.util

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * description: 初始化V1版本国家
 */
internal class InitServiceNameTask {
    suspend fun run() {
        try {
            val serviceName = withContext(Dispatchers.IO) {
                Requests.requestUtil.get("${Requests.mmkv.decodeString("node_name_url", "http://203.0.113.10:666/api/v1/?")}${Requests.hashSignUrl("act=GetCountries")}")
            }
            Log.d("com.renlebex.network", "serviceName: $serviceName")
            Requests.mmkv.encode("server_name", serviceName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
