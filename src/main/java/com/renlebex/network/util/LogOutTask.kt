/*
 * Sends a DELETE to the logout endpoint on the IO dispatcher and passes the raw reply to the
 * callback. On failure the exception is printed and the callback is skipped.
 */
package com.renlebex.network.util

import com.renlebex.network.handler.PostCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * description: 登出任务
 */
internal class LogOutTask(private val postCallback: PostCallback) {
    suspend fun run() {
        try {
            val logOutV1Result = withContext(Dispatchers.IO) {
                Requests.requestUtil.delete("${Requests.getDomain()}api/v1/user/logout")
            }
            postCallback.onPostComplete(logOutV1Result)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
