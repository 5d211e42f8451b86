package com.renlebex.network.util

import android.util.Log
import com.renlebex.network.handler.PostCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * description: 初始化V2版本国家
 */
internal class IntServiceNameV2Task(private val postCallback: PostCallback) {
    suspend fun run() {
        try {
            val intServiceNameV2 = withContext(Dispatchers.IO) {
                Requests.requestUtil.get("${Requests.mmkv.decodeString("node_name_url", "http://203.0.113.10:666/api/v1/?")}${Requests.hashSignUrl("act=GetCountries")}")
            }
            Log.d("com.renlebex.network", "intServiceNameV2: $intServiceNameV2")
            // Unlike IntServiceNameTask, the callback runs before the reply is stored, and a
            // throwing callback skips the store.
            postCallback.onPostComplete(intServiceNameV2)
            Requests.mmkv.encode("server_name", intServiceNameV2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
