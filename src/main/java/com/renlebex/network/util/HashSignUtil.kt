package com.renlebex.network.util

import java.security.MessageDigest

/**
 * description: 请求签名，query 后追加 ts 与 sign
 */
object HashSignUtil {
    private const val SECRET = "b3c9e1f47a2d8056"

    @JvmStatic
    fun createSign(query: String): String {
        val ts = System.currentTimeMillis() / 1000
        return "$query&ts=$ts&sign=${sign(query, ts)}"
    }

    /** hex sha256(query + "&ts=" + ts + SECRET); the stand-in backend checks with it. */
    @JvmStatic
    fun sign(query: String, ts: Long): String =
        MessageDigest.getInstance("SHA-256").digest("$query&ts=$ts$SECRET".toByteArray())
            .joinToString("") { "%02x".format(it) }
}
