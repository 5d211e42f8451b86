/*
 * Holds stateless helpers for host names and HTTP connections. One function converts non-ASCII
 * domains to their ASCII IDN form. Another resolves a host to IP strings ordered by address
 * family. A third opens an HttpURLConnection, either direct or through a local HTTP proxy. The
 * functions do not call one another; two of them only consult Utils to spot IP literals.
 */
package com.renlebex.network.util

import android.util.Log
import java.net.HttpURLConnection
import java.net.IDN
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL

object HttpUtil {
    // 转换域名为 IDN (国际化域名)
    fun toIdnDomain(domain: String): String {
        // IP literals and plain ASCII names are returned unchanged. The whole domain is converted
        // once the first character at or above U+0080 is found.
        if (Utils.isPureIpAddress(domain)) {
            return domain
        }
        var d = domain
        for (c in domain.toCharArray()) {
            if (c.code >= '\u0080'.code) {
                d = IDN.toASCII(domain, IDN.ALLOW_UNASSIGNED)
                break
            }
        }
        return d
    }

    // 解析域名到 IP 地址 (双栈)
    fun resolveHostToIP(host: String, ipv6Preferred: Boolean = false): List<String>? {
        try {
            // Null is returned both for an IP literal and for a failed lookup, so callers cannot
            // read null as an error.
            if (Utils.isPureIpAddress(host)) {
                return null // 已经是IP地址，无需解析
            }

            val addresses = InetAddress.getAllByName(host) // 获取所有IPv4和IPv6地址
            if (addresses.isEmpty()) return null;
            // Sorting on a Boolean puts false first, so sortedBy lists IPv4 before IPv6 and
            // sortedByDescending reverses that. Both sorts are stable, so the resolver's order is
            // kept within each family.
            val sorted = if (ipv6Preferred) {
                addresses.sortedByDescending { it is Inet6Address } // IPv6优先
            } else {
                addresses.sortedBy { it is Inet6Address } // IPv4优先
            }

            var ips = sorted
                .mapNotNull {
                    it.hostAddress
                }
            Log.i("com.renlebex.network", "Resolved IPs for $host: ${ips.joinToString()}")
            return ips
        } catch (e: Exception) {
            Log.e("com.renlebex.network", "Failed to resolve host to IP", e)
            return null // 解析失败
        }
    }

    // 创建代理连接
    fun createProxyConnection(
        urlStr: String,
        port: Int,
        connectTimeout: Int = 15000,
        readTimeout: Int = 15000,
        needStream: Boolean = false
    ): HttpURLConnection? {
        var urlConnection: HttpURLConnection? = null
        try {
            val url = URL(urlStr)
            // A port of 0 means a direct connection; any other port routes through an HTTP proxy
            // on 127.0.0.1.
            urlConnection = if (port == 0) {
                url.openConnection() as HttpURLConnection
            } else {
                url.openConnection(
                    Proxy(
                        Proxy.Type.HTTP,
                        InetSocketAddress("127.0.0.1", port)
                    )
                ) as HttpURLConnection
            }
            urlConnection.connectTimeout = connectTimeout
            urlConnection.readTimeout = readTimeout

            // For one-shot requests this disables keep-alive, redirect following and caching.
            if (!needStream) {
                // 不需要流时关闭连接复用、重定向和缓存
                urlConnection.setRequestProperty("Connection", "close")
                urlConnection.instanceFollowRedirects = false
                urlConnection.useCaches = false
            }

            // 添加 Basic Auth 身份验证头
            val userInfo = url.userInfo
            // Credentials embedded in the URL, as in user:pass@host, are URL-decoded and then
            // passed through Utils.encode to form the Basic header.
            userInfo?.let {
                urlConnection.setRequestProperty(
                    "Authorization", "Basic " +
                            Utils.encode(Utils.urlDecode(it))
                )
            }
            // openConnection does not connect, so no network traffic happens until the caller uses
            // the returned connection.
            return urlConnection
        } catch (e: Exception) {
            Log.e("com.renlebex.network", "Failed to create proxy connection", e)
            // On any failure, the partly built connection is released and null is returned.
            urlConnection?.disconnect()
        }
        return null
    }
}
