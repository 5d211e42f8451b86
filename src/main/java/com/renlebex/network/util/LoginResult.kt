/*
 * Posts the login body to the auth endpoint and returns the raw reply.
 */
package com.renlebex.network.util

/**
 * @param[data]:用户数据
 * @return[String]:返回结果
 * description: 登录
 */
internal suspend fun loginResult(data: String): String {
    return Requests.requestUtil.post("${Requests.getDomain()}api/v1/auth/login", data)
}
