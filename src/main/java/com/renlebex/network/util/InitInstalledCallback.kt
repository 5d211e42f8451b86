/*
 * Sends an install report once an earlier request hands over its result. That result goes into the
 * body as ip, alongside the device id and a fixed channel. The body is posted through
 * installResult on the IO dispatcher, and the stored first_open flag is set only when the reply's
 * code matches.
 */
package com.renlebex.network.util

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.renlebex.network.handler.PostCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * description: 初始化安装回调
 */
internal class InitInstalledCallback(
    private val androidId: String,
    private val lifecycleOwner: LifecycleOwner
) : PostCallback {

    override fun onPostComplete(result: String) {
        val data = "android=${androidId}&channel=001&ip=$result"
        // Runs in the owner's lifecycleScope, so the report is cancelled if the owner is destroyed
        // first.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            try {
                val installResult = withContext(Dispatchers.IO) { installResult(data) }
                val jsonObject = JSONObject(installResult)
                if (jsonObject.getInt("code") == 1000) {
                    Requests.mmkv.encode("first_open", true)
                }
                Log.d("com.renlebex.network", "安装结果: $installResult")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
