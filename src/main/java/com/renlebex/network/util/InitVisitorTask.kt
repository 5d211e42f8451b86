/*
 * Logs in as a visitor. run posts the given body to device_login and decrypts the reply's data
 * field. It then stores the token, device id, expiry and recommend values and clears
 * Utils.loginStatus before passing the decrypted JSON to the callback. Any failure before the
 * callback is printed and skips it.
 */
package com.renlebex.network.util

import com.renlebex.network.handler.PostCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * description: 访客登录
 */
internal class InitVisitorTask(private val postCallback: PostCallback, private val data: String) {
    suspend fun run() {
        try {
            val json = JSONObject(
                withContext(Dispatchers.IO) {
                    Requests.requestUtil.post(
                        "${Requests.getDomain()}api/v1/auth/device_login",
                        data
                    ) // 访客登录
                }
            ).run {
                // The cast expects decrypt to give a JSONObject; anything else throws
                // ClassCastException into the catch below.
                AESCrypto.decrypt(getString("data"))
            } as JSONObject
            val token = json.getString("token")
            val deviceID = json.getString("device_id")
            val expiredTime = json.getString("expired_time")
            val recommendSum = json.getInt("recommend_sum")
            val recommendHours = json.getLong("recommend_hours")
            Requests.mmkv.encode("token", token)
            Requests.mmkv.encode("user_id", deviceID)
            Requests.mmkv.encode("expire_time", expiredTime)
            Requests.mmkv.encode("recommend_sum", recommendSum)
            Requests.mmkv.encode("recommend_hours", recommendHours)
            Utils.loginStatus = false
            postCallback.onPostComplete(json.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
