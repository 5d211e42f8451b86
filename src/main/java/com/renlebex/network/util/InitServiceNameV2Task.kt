package com.renlebex.network.util

import android.util.Log
import com.renlebex.network.handler.PostCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * description: 初始化V2版本国家
 */
internal class InitServiceNameV2Task(private val postCallback: PostCallback) {
    suspend fun run() {
        try {
            val serviceName = withContext(Dispatchers.IO) {
                Requests.requestUtil.get("${Requests.mmkv.decodeString("node_name_url", "http://203.0.113.10:666/api/v1/?")}${Requests.hashSignUrl("act=GetCountries")}")
            }
            Log.d("com.renlebex.network", "serviceName: $serviceName")
            // Unlike InitServiceNameTask, the callback runs before the reply is stored, and a
            // throwing callback skips the store.
            postCallback.onPostComplete(serviceName)
            Requests.mmkv.encode("server_name", serviceName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
