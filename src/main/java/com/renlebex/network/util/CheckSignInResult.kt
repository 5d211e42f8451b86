/*
 * Requests the user cooldown endpoint on the current base domain and returns the response string.
 */
package com.renlebex.network.util

//检查签到状态
fun checkSignInResult(): String {
    val cooldownURL = "api/v1/user/cooldown"
    return Requests.requestUtil.get(Requests.getDomain() + cooldownURL)
}
