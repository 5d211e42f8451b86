/*
 * Wraps HttpURLConnection for blocking GET, POST and DELETE calls that return the response body as
 * text. Each call opens a connection through HttpUtil.createProxyConnection, adds a Bearer header
 * from Utils.token unless one is already set, and disconnects when done.
 */
package com.renlebex.network.util

import java.io.IOException
import java.net.HttpURLConnection

/**
 * description: 阻塞式网络请求，返回响应体；携带 Bearer token
 */
class RequestUtil {
    fun get(url: String): String = request(url, "GET", null)

    fun post(url: String, formBody: String): String = request(url, "POST", formBody)

    fun delete(url: String): String = request(url, "DELETE", null)

    private fun request(url: String, method: String, formBody: String?): String {
        // A null connection is turned into an IOException, so callers only have to handle
        // exceptions.
        val connection: HttpURLConnection =
            HttpUtil.createProxyConnection(url, 0) ?: throw IOException("无法连接: $url")
        try {
            connection.requestMethod = method
            // Basic auth from the URL (set by createProxyConnection) is kept.
            if (connection.getRequestProperty("Authorization") == null) {
                connection.setRequestProperty("Authorization", "Bearer ${Utils.token}")
            }
            if (formBody != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                // The body is sent as UTF-8 bytes. It must be written before responseCode is read,
                // because reading the response sends the request.
                connection.outputStream.use { it.write(formBody.toByteArray()) }
            }
            // A status of 400 or above is read from the error stream instead, so an error body
            // comes back as text rather than as an exception. A missing stream gives an empty
            // string.
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            return stream?.bufferedReader()?.use { it.readText() } ?: ""
        } finally {
            connection.disconnect()
        }
    }
}
