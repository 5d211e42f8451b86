/*
 * Defines one suspend function per server call. Each function builds a URL-encoded form and runs
 * the blocking RequestUtil call on Dispatchers.IO against Requests.getDomain() plus a path. It
 * then passes the response text to a PostCallback, stores chosen fields in Requests.mmkv, or only
 * logs the reply. Config endpoints answer with an encrypted "data" field, which getData decrypts
 * with AESCrypto before the fields are stored. Exceptions are printed and swallowed, so a failed
 * request leaves the callback uncalled.
 */
package com.renlebex.network.util

import android.content.Context
import android.util.Log
import com.renlebex.network.handler.PostCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

/**
 * description: Requests 的请求任务；回调在主线程收到响应体
 */

// 表单编码，值经 URL 编码
private fun form(vararg fields: Pair<String, Any>): String =
    fields.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second.toString(), "UTF-8")}" }

/**
 * Paths are appended to Requests.getDomain() unchanged, and none of them starts with a slash.
 * getPath and postPath block, so each task below calls them inside Dispatchers.IO.
 */
private fun getPath(path: String): String = Requests.requestUtil.get(Requests.getDomain() + path)

private fun postPath(path: String, body: String): String =
    Requests.requestUtil.post(Requests.getDomain() + path, body)

// 在 IO 线程请求，把响应体交给主线程的回调
private suspend fun callbackTask(postCallback: PostCallback, request: suspend () -> String) {
    try {
        // Only the request runs on IO. onPostComplete runs back in the caller's coroutine context.
        // An exception from the request or from the callback lands in the catch.
        val result = withContext(Dispatchers.IO) { request() }
        postCallback.onPostComplete(result)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

// 在 IO 线程请求，出错只打印
private suspend fun quietTask(request: suspend () -> Unit) {
    try {
        // Unlike callbackTask, nothing is handed back. Any MMKV writes inside the request also run
        // on the IO thread.
        withContext(Dispatchers.IO) { request() }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

// 请求后只记录结果
private suspend fun logTask(name: String, request: () -> String) =
    quietTask { Log.d("com.renlebex.network", "$name: ${request()}") }

// 取加密 data 并解密
private suspend fun getData(path: String): Any = withContext(Dispatchers.IO) {
    // The reply must be JSON with a string "data" field. Callers cast the decrypted value to
    // JSONObject or JSONArray, so a reply of the wrong shape throws, and the enclosing task
    // swallows the exception.
    AESCrypto.decrypt(JSONObject(getPath(path)).getString("data"))
}

// 取 data 中的 field 存为 key，并交给回调
private suspend fun storeTask(postCallback: PostCallback, path: String, field: String, key: String) =
    callbackTask(postCallback) {
        (getData(path) as JSONObject).getString(field).also { Requests.mmkv.encode(key, it) }
    }

internal suspend fun initServiceNameTask() = InitServiceNameTask().run()

internal suspend fun initServiceNameTask(postCallback: PostCallback) =
    InitServiceNameV2Task(postCallback).run()

// 获取所选线路的节点（智能选择时为空，即任意线路）；无法连接服务器时回调 "-1"
internal suspend fun prepareServiceTask(postCallback: PostCallback) = callbackTask(postCallback) {
    try {
        // A missing key also defaults to "智能选择". Both that default and an explicit "智能选择" are sent
        // as an empty line value.
        val line = Requests.mmkv.decodeString("select_server", "智能选择").takeUnless { it == "智能选择" }.orEmpty()
        postPath("api/v1/node/prepare", form("device_id" to Utils.getDeviceID(), "line" to line))
    } catch (e: Exception) {
        // Catching here, inside callbackTask, turns a failed request into the reply "-1", so the
        // callback still hears back.
        e.printStackTrace()
        "-1"
    }
}

internal suspend fun prepareTransferTask(postCallback: PostCallback) = callbackTask(postCallback) {
    postPath("api/v1/node/transfer", form("device_id" to Utils.getDeviceID()))
}

internal suspend fun uploadNodeDataTask(json: JSONObject) = logTask("uploadNodeData") {
    // The JSON text goes as one URL-encoded form field. For example, {"a":1} becomes
    // data=%7B%22a%22%3A1%7D.
    postPath("api/v1/node/upload", form("data" to json.toString()))
}

internal suspend fun relyVpnDataTask(data: String, postCallback: PostCallback) =
    callbackTask(postCallback) { postPath("api/v1/node/load", form("data" to data)) }

/**
 * Fetches an absolute url, not a path under the domain.
 */
internal suspend fun updateDataTask(postCallback: PostCallback, url: String) =
    callbackTask(postCallback) { Requests.requestUtil.get(url) }

/**
 * storeTask writes first_a under FIRST_A inside the IO block, so the value is already stored when
 * the callback receives the same string.
 */
internal suspend fun getApiDomainTask(postCallback: PostCallback) =
    storeTask(postCallback, "api/v1/config/a", "first_a", "FIRST_A")

internal suspend fun getSocketHostTask(postCallback: PostCallback) =
    storeTask(postCallback, "api/v1/config/b", "second_b", "SECOND_B")

@Suppress("UNUSED_PARAMETER")
internal suspend fun uploadTXTTask(error: String, context: Context) =
    logTask("uploadTXT") { postPath("api/v1/log/txt", form("content" to error)) }

@Suppress("UNUSED_PARAMETER")
internal suspend fun uploadCloudTask(error: String, context: Context) =
    logTask("uploadCloud") { postPath("api/v1/log/cloud", form("content" to error)) }

/**
 * Passes an empty callback, so the ip is only stored.
 */
internal suspend fun initIPTask() = initIPTask {}

// 回调收到 ip
internal suspend fun initIPTask(postCallback: PostCallback) =
    storeTask(postCallback, "api/v1/ip", "ip", "ip")

internal suspend fun initVisitorTask(postCallback: PostCallback, data: String) =
    InitVisitorTask(postCallback, data).run()

internal suspend fun loginTask(
    account: String,
    password: String,
    deviceID: String,
    channelSource: String,
    ip: String,
    version: String,
    isMobile: Boolean,
    postCallback: PostCallback
) {
    // isMobile goes through toString, so the field reads true or false.
    val data = form(
        "account" to account, "password" to password, "device_id" to deviceID,
        "channel" to channelSource, "version" to version, "ip" to ip, "is_mobile" to isMobile
    )
    callbackTask(postCallback) { loginResult(data) }
}

internal suspend fun registerTask(
    account: String,
    password: String,
    deviceID: String,
    postCallback: PostCallback
) = callbackTask(postCallback) {
    postPath(
        "api/v1/auth/register",
        form("account" to account, "password" to password, "device_id" to deviceID)
    )
}

internal suspend fun payOrderTask(packageLevel: Int, payType: String, postCallback: PostCallback) =
    callbackTask(postCallback) {
        postPath("api/v1/order/create", form("package_level" to packageLevel, "pay_type" to payType))
    }

/**
 * The query string is built with form, so the order number is URL-encoded like a body field. For
 * example, A+1 becomes order_number=A%2B1.
 */
internal suspend fun getOrderResultTask(postCallback: PostCallback, payOrder: String) =
    callbackTask(postCallback) { getPath("api/v1/order/status?" + form("order_number" to payOrder)) }

internal suspend fun uploadLogTask(logContent: String, postCallback: PostCallback) =
    callbackTask(postCallback) { postPath("api/v1/log/upload", form("content" to logContent)) }

internal suspend fun logOutTask(postCallback: PostCallback) = LogOutTask(postCallback).run()

// 官网、下载页、客服链接
internal suspend fun getUrlTask() = quietTask {
    val json = getData("api/v1/config/url") as JSONObject
    for (key in listOf("website_url", "play_url", "service_url")) {
        // getString throws on a missing key, and the loop stops there. Keys written earlier stay
        // stored, and later ones are skipped.
        Requests.mmkv.encode(key, json.getString(key))
    }
}

/**
 * An empty lambda serves as the callback, so node_name_url is only stored in MMKV.
 */
internal suspend fun getNodeUrlTask() =
    storeTask({}, "api/v1/config/node_url", "node_name_url", "node_name_url")

internal suspend fun getVipListTask() = quietTask {
    // The package list is kept as JSON text. If data is not an array, the cast fails and nothing
    // is stored.
    Requests.mmkv.encode("vip_list", (getData("api/v1/package/list") as JSONArray).toString())
}

// 弹窗广告开关与链接
internal suspend fun getAdUrlTask() = quietTask {
    val json = getData("api/v1/config/ad_url") as JSONObject
    // ad_show is stored as an int, and Utils.hasReachedAd treats 0 as off. A missing field stops
    // the task there and keeps the writes made before it.
    Requests.mmkv.encode("ad_show", json.getInt("ad_show"))
    Requests.mmkv.encode("ad_start", json.getBoolean("ad_start"))
    for (key in listOf("ad_url", "ad_url_2", "ad_intent_url", "ad_intent_url_2")) {
        Requests.mmkv.encode(key, json.getString(key))
    }
}

internal suspend fun modifyPwdTask(newPassword: String, postCallback: PostCallback) =
    callbackTask(postCallback) { postPath("api/v1/user/password", form("password" to newPassword)) }

internal suspend fun deleteAccountTask(postCallback: PostCallback, password: String) =
    callbackTask(postCallback) { postPath("api/v1/user/delete", form("password" to password)) }

/**
 * Sign-in posts an empty form. The account is identified by the Authorization header that
 * RequestUtil adds.
 */
internal suspend fun signInTask(postCallback: PostCallback) =
    callbackTask(postCallback) { postPath("api/v1/user/sign_in", "") }

internal suspend fun checkSignInTask(postCallback: PostCallback) =
    callbackTask(postCallback) { checkSignInResult() }

internal suspend fun referrerIDTask(postCallback: PostCallback, body: String) =
    callbackTask(postCallback) { postPath("api/v1/user/referrer", body) }

/**
 * Event and ad replies are passed on raw, without the decryption that config endpoints get.
 */
internal suspend fun getActiveEventTask(postCallback: PostCallback) =
    callbackTask(postCallback) { getPath("api/v1/event/active") }

internal suspend fun getActiveNewEventTask(postCallback: PostCallback) =
    callbackTask(postCallback) { getPath("api/v1/event/new") }

internal suspend fun getAdListTask(postCallback: PostCallback) =
    callbackTask(postCallback) { getPath("api/v1/ad/list") }

internal suspend fun getPageAdsTask(postCallback: PostCallback) =
    callbackTask(postCallback) { getPath("api/v1/ad/page") }

// 安装上报
internal fun installResult(data: String): String = postPath("api/v1/install", data)
