// STAND-IN, test code only: one plain stand-in for the VPN provider's server, written from the app's
// callers (util/Requests and the screens that parse the replies) and the team's wire protocol. It is
// not the provider's server. It listens on 127.0.0.1 only; its nodes are listeners on 127.0.0.x:443.
// State lives in memory. Billing never pays: only test code calls markPaid.
package standin.backend

import com.renlebex.network.util.AESCrypto
import com.renlebex.network.util.HashSignUtil
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StandInBackend {
    /** A visitor (account == null, code = its device id / invite code) or an account. */
    class User(val code: String, val account: String?) {
        var password = ""
        var expire = 0L
        var signedAt = 0L
        var recommendSum = 0
        var recommendHours = 0L
        var recommendUp = ""
        var paid = false
        val devices = LinkedHashSet<String>()
    }

    class Session(val user: User, val device: String)
    class Order(val number: String, val user: User, val days: Int) { var status = 1 }
    class Node(val address: String, val uuid: String, val host: String)
    private class Plan(val index: Int, val type: String, val text: String, val price: String, val cur: String, val u: String, val bg: String, val days: Int)

    companion object {
        const val DAY = 86_400_000L
        /** Each line (country) with its own live node. */
        val LINE_NODES = linkedMapOf("美国" to "127.0.0.2", "日本" to "127.0.0.3", "香港" to "127.0.0.5", "新加坡" to "127.0.0.6")
        val LIVE_NODES = LINE_NODES.values.toList()
        const val RELAY = "127.0.0.4"
        const val DEAD_NODE = "127.0.0.9" // nothing listens here
        val COUNTRIES = LINE_NODES.keys.toList()
        private val PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="
        )
    }

    private val server = MockWebServer()
    private val nodeSockets = ArrayList<ServerSocket>()
    private val sockets = ConcurrentHashMap<WebSocket, String>()
    private val visitors = HashMap<String, User>() // android id -> visitor
    private val byCode = HashMap<String, User>() // device id (invite code) -> visitor
    private val accounts = HashMap<String, User>()
    private val sessions = HashMap<String, Session>() // token -> session
    private val plans = listOf(
        Plan(1, "月卡会员", "30天不限流量", "30", "15", "4.5", "vip_bg_1", 30),
        Plan(2, "季卡会员", "90天不限流量", "78", "58", "11", "vip_bg_2", 90),
        Plan(3, "年卡会员", "365天不限流量", "238", "168", "33", "vip_bg_3", 365)
    )
    private val liveNodes = LINE_NODES.entries.mapIndexed { i, (line, a) -> line to Node(a, UUID.randomUUID().toString(), "node${i + 1}.standin.local") }.toMap()
    private val deadNodes = listOf(Node(DEAD_NODE, UUID.randomUUID().toString(), "node9.standin.local"))
    @Volatile private var alive = true
    private var orderSeq = 0

    val orders = LinkedHashMap<String, Order>()
    /** (path, content) of every uploaded log, txt, cloud and node report. */
    val uploads = CopyOnWriteArrayList<Pair<String, String>>()
    val installs = CopyOnWriteArrayList<String>()
    /** The last load report (relyVpnData), decrypted with AESCrypto.decrypt. */
    @Volatile var lastLoad: Any? = null
        private set
    var eventStart = System.currentTimeMillis() - DAY
    var eventEnd = System.currentTimeMillis() + DAY

    val port get() = server.port
    fun baseUrl() = "http://127.0.0.1:$port/"

    /** MMKV settings that point the app here: FIRST_A, SECOND_B, node_name_url. */
    fun appSettings(): Map<String, String> =
        mapOf("FIRST_A" to baseUrl(), "SECOND_B" to "127.0.0.1:$port", "node_name_url" to baseUrl() + "api/v1/?")

    fun start(): StandInBackend {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@StandInBackend) {
                (try { handle(request) } catch (e: Exception) { reply(5000, "服务器错误: ${e.message}") })
                    .apply { if (webSocketListener == null) setHeader("Connection", "close") } // lets shutdown() finish at once
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try { (LIVE_NODES + RELAY).forEach(::listen) } catch (e: Exception) { shutdown(); throw e }
        return this
    }

    fun shutdown() {
        sockets.keys.forEach { runCatching { it.close(1001, "shutdown") } }
        sockets.clear()
        nodeSockets.forEach { runCatching { it.close() } }
        nodeSockets.clear()
        server.shutdown()
    }

    /** true: prepareService lists the live nodes (of the line asked for); false: only the dead one (the app then takes the relay). */
    fun setNodesAlive(alive: Boolean) { this.alive = alive }

    @Synchronized fun markPaid(orderNumber: String) {
        val o = orders[orderNumber] ?: return
        if (o.status != 1) return
        o.status = 2
        o.user.expire = maxOf(o.user.expire, now()) + o.days * DAY
        o.user.paid = true
    }

    @Synchronized fun closeOrder(orderNumber: String) { orders[orderNumber]?.status = 5 }

    /** The account with this name, else the visitor with this device id. */
    @Synchronized fun user(key: String): User? = accounts[key] ?: byCode[key]

    @Synchronized fun setExpiry(key: String, millis: Long) { user(key)?.expire = millis }

    @Synchronized fun addAccount(name: String, password: String, expire: Long) {
        accounts[name] = User("", name).also { it.password = password; it.expire = expire }
    }

    /** Device ids of the open /ws connections. */
    fun socketDevices(): List<String> = sockets.values.toList()

    fun pushLogout(): Int = push(JSONObject().put("action", "logout"))

    fun pushPackageInfo(exp: Boolean): Int =
        push(JSONObject().put("action", "package_info").put("msg", JSONObject().put("exp", exp).toString()))

    private fun push(o: JSONObject): Int = sockets.keys.count { it.send(o.toString()) }

    private fun listen(address: String) {
        val s = ServerSocket()
        try {
            s.reuseAddress = true
            s.setOption(java.net.StandardSocketOptions.SO_REUSEPORT, true) // several test JVMs may run at once
            s.bind(InetSocketAddress(InetAddress.getByName(address), 443))
        } catch (e: Exception) {
            s.close()
            throw IllegalStateException("stand-in node $address:443 cannot listen (port 443 needs root): $e", e)
        }
        nodeSockets += s
        Thread({ while (!s.isClosed) runCatching { s.accept().close() } }, "standin-node-$address")
            .apply { isDaemon = true; start() }
    }

    private fun now() = System.currentTimeMillis()
    private fun time(t: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(t))

    private fun reply(code: Int, msg: String, data: Any? = null, enc: Boolean = true): MockResponse {
        val o = JSONObject().put("code", code).put("msg", msg)
        if (data != null) o.put("data", if (enc) AESCrypto.encrypt(data.toString()) else data)
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toString())
    }

    private fun dec(s: String) = try { URLDecoder.decode(s, "UTF-8") } catch (e: Exception) { s }

    private fun form(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        if (i < 0) dec(it) to "" else dec(it.substring(0, i)) to dec(it.substring(i + 1))
    }

    private fun newCode(): String {
        val chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        while (true) {
            val c = (1..8).map { chars.random() }.joinToString("")
            if (c !in byCode) return c
        }
    }

    private fun token(user: User, device: String): String =
        sessions.entries.firstOrNull { it.value.user === user && it.value.device == device }?.key
            ?: UUID.randomUUID().toString().replace("-", "").also { sessions[it] = Session(user, device) }

    private fun figures(json: JSONObject, fig: User) = json.put("recommend_sum", fig.recommendSum)
        .put("recommend_hours", fig.recommendHours).put("recommend_up", fig.recommendUp)

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath.removePrefix("/")
        val f = form(request.body.readUtf8())
        val token = request.getHeader("Authorization")?.removePrefix("Bearer")?.trim()
        val session = sessions[token]
        val me = session?.user
        val noUser = reply(4010, "登录已失效，请重新登录")
        val base = baseUrl()
        return when ("${request.method} $path") {
            "POST api/v1/auth/device_login" -> {
                val android = f["android"].orEmpty()
                if (android.isEmpty()) return reply(4001, "缺少设备标识")
                val old = visitors[android]
                val v = old ?: User(newCode(), null).also {
                    it.expire = now() + DAY
                    visitors[android] = it
                    byCode[it.code] = it
                }
                reply(1000, "ok", figures(JSONObject().put("token", token(v, v.code)).put("device_id", v.code)
                    .put("expired_time", time(v.expire)).put("new_user", if (old == null) 1 else 0), v))
            }
            "POST api/v1/auth/login" -> {
                val name = f["account"].orEmpty()
                val device = f["device_id"].orEmpty()
                val a = accounts[name]
                if (a == null || a.password != f["password"]) return reply(4012, "账号或密码错误")
                if (device !in a.devices && a.devices.size >= 2) return reply(4014, "账号最多可登录两台设备")
                a.devices += device
                reply(1000, "登录成功", figures(JSONObject().put("token", token(a, device)).put("name", name)
                    .put("password", a.password).put("expired_time", time(a.expire)), byCode[device] ?: a))
            }
            "POST api/v1/auth/register" -> {
                val name = f["account"].orEmpty()
                val pw = f["password"].orEmpty()
                if (name.isEmpty() || pw.isEmpty()) return reply(4001, "账号或密码不能为空")
                if (name in accounts) return reply(4001, "账号已存在")
                val device = f["device_id"].orEmpty()
                // a registering visitor keeps its remaining time
                accounts[name] = User(device, name).also { it.password = pw; it.expire = maxOf(byCode[device]?.expire ?: 0, now()) }
                reply(1000, "注册成功")
            }
            "DELETE api/v1/user/logout" -> {
                if (session == null) return noUser
                sessions.remove(token)
                session.user.devices.remove(session.device)
                reply(1000, "退出成功")
            }
            "POST api/v1/user/password" -> {
                if (me?.account == null) return reply(4010, "请先登录账号")
                val pw = f["password"].orEmpty()
                if (pw.isEmpty()) return reply(4001, "密码不能为空")
                me.password = pw
                reply(1000, "密码修改成功")
            }
            "POST api/v1/user/delete" -> {
                if (me?.account == null) return reply(4010, "请先登录账号")
                if (me.password != f["password"]) return reply(4012, "密码错误")
                accounts.remove(me.account)
                sessions.values.removeIf { it.user === me }
                reply(1000, "账号已注销")
            }
            "POST api/v1/user/sign_in" -> {
                if (me == null) return noUser
                if (now() - me.signedAt < DAY) return reply(4003, "今天已经签到过了")
                me.expire = maxOf(me.expire, now()) + DAY
                me.signedAt = now()
                reply(1000, "签到成功")
            }
            "GET api/v1/user/cooldown" -> {
                if (me == null) return noUser
                reply(1000, "ok", JSONObject().put("remaining_seconds", maxOf(0L, me.signedAt + DAY - now()) / 1000))
            }
            "POST api/v1/user/referrer" -> {
                if (me == null) return noUser
                val caller = f["device_id"].orEmpty()
                val other = f["others"].orEmpty()
                val owner = byCode[other]
                val mine = byCode[caller] ?: me
                when {
                    owner == null -> return reply(4002, "邀请码不存在")
                    other == caller || owner === me -> return reply(4002, "不能填写自己的邀请码")
                    mine.recommendUp.isNotEmpty() -> return reply(4002, "已经填写过邀请码")
                }
                owner!!.recommendSum += 1
                owner.recommendHours += 24
                mine.recommendUp = other
                me.expire = maxOf(me.expire, now()) + DAY
                reply(1000, "填写成功")
            }
            "GET api/v1/event/active" -> reply(1000, "ok", JSONArray().put(JSONObject().put("title", "限时优惠")
                .put("message", "会员套餐限时特惠，立即开通享受极速网络").put("start", time(eventStart)).put("end", time(eventEnd))))
            "GET api/v1/event/new" -> reply(1000, "ok", JSONObject().put("is_new_event", me?.paid != true)
                .put("message", "新用户专享折扣，点击开通").put("page_message", "新用户限时折扣：全部套餐特惠价"))
            "GET api/v1/ad/list" -> reply(1000, "ok", JSONArray(listOf("官方网站" to "website", "在线客服" to "service",
                "下载分享" to "download", "帮助中心" to "help").mapIndexed { i, (t, p) ->
                JSONObject().put("id", i + 1).put("tittle", t).put("icon_res_id", "${base}img/icon${i + 1}.png").put("url", "${base}page/$p")
            }))
            "GET api/v1/ad/page" -> reply(1000, "ok", JSONObject().put("show_top", true).put("show_bottom", true).put("show_start", true)
                .put("top_ads", JSONArray((1..2).map {
                    JSONObject().put("title", "广告$it").put("image", "${base}img/top$it.png").put("url", "${base}page/ad$it")
                }))
                .put("bottom_ad", JSONObject().put("image", "${base}img/bottom.png").put("url", "${base}page/ad3"))
                .put("start_ad", JSONObject().put("ad_click_url", "${base}page/ad4").put("ad_media_url", "${base}img/start.png")))
            "GET api/v1/config/url" -> reply(1000, "ok", JSONObject().put("website_url", "${base}page/website")
                .put("play_url", "${base}page/download").put("service_url", "${base}page/service"))
            "GET api/v1/config/node_url" -> reply(1000, "ok", JSONObject().put("node_name_url", "${base}api/v1/?"))
            "GET api/v1/config/ad_url" -> reply(1000, "ok", JSONObject().put("ad_show", 1).put("ad_start", true)
                .put("ad_url", "${base}img/ad1.png").put("ad_url_2", "${base}img/ad2.png")
                .put("ad_intent_url", "${base}page/ad5").put("ad_intent_url_2", "${base}page/ad6"))
            "GET api/v1/package/list" -> reply(1000, "ok", JSONArray(plans.map {
                JSONObject().put("index", it.index).put("vipType", it.type).put("vipTypeContext", it.text).put("vipPrice", it.price)
                    .put("cnyCurPrice", it.cur).put("uPrice", it.u).put("itemBgRes", it.bg)
            }))
            "GET api/v1/config/a" -> reply(1000, "ok", JSONObject().put("first_a", base))
            "GET api/v1/config/b" -> reply(1000, "ok", JSONObject().put("second_b", "127.0.0.1:$port"))
            // the server listens on loopback only, so every caller's address is 127.0.0.1
            "GET api/v1/ip" -> reply(1000, "ok", JSONObject().put("ip", "127.0.0.1"))
            "POST api/v1/install" -> { installs += f["android"].orEmpty(); reply(1000, "ok") }
            "POST api/v1/order/create" -> {
                if (me == null) return noUser
                val plan = plans.firstOrNull { it.index == f["package_level"]?.toIntOrNull() } ?: return reply(4006, "套餐不存在")
                val channel = when (f["pay_type"]) { "U支付" -> "UPay"; "支付宝" -> "Alipay"; "微信" -> "WeChat"; else -> return reply(4006, "不支持的支付方式") }
                val number = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date()) + (++orderSeq).toString().padStart(4, '0')
                orders[number] = Order(number, me, plan.days)
                val payUrl = if (channel == "UPay") "T" + UUID.nameUUIDFromBytes(number.toByteArray()).toString().replace("-", "").take(33)
                else "${base}pay/$number"
                reply(1000, "下单成功", JSONObject().put("pay_url", payUrl).put("pay_channel", channel).put("order_number", number))
            }
            "GET api/v1/order/status" -> {
                val o = orders[url.queryParameter("order_number")] ?: return reply(4006, "订单不存在")
                reply(1000, "ok", JSONObject().put("order_status", o.status))
            }
            "POST api/v1/node/prepare" -> {
                if (me == null) return noUser
                if (me.expire < now()) return reply(4005, "用户已过期")
                // the nodes of the line asked for; every live node for any line ("")
                val line = f["line"].orEmpty()
                val nodes = if (!alive) deadNodes else if (line.isEmpty()) liveNodes.values else listOfNotNull(liveNodes[line])
                reply(1000, "ok", JSONObject().put("data", JSONArray(nodes.map {
                    JSONObject().put("content", it.address).put("porxy", "vmess").put("host", it.host).put("language", it.uuid)
                })), enc = false)
            }
            "POST api/v1/node/transfer" -> {
                if (me == null) return noUser
                reply(1000, "ok", JSONArray().put(JSONObject().put("server", RELAY)), enc = false)
            }
            "POST api/v1/node/load" -> {
                lastLoad = AESCrypto.decrypt(f["data"].orEmpty())
                reply(1000, "ok")
            }
            "POST api/v1/node/upload" -> { uploads += path to f["data"].orEmpty(); reply(1000, "ok") }
            "POST api/v1/log/upload", "POST api/v1/log/txt", "POST api/v1/log/cloud" -> {
                uploads += path to f["content"].orEmpty()
                reply(1000, "上传成功")
            }
            "GET api/v1/" -> {
                val query = url.encodedQuery.orEmpty().substringBefore("&ts=")
                val ts = url.queryParameter("ts")?.toLongOrNull()
                if (ts == null || url.queryParameter("sign") != HashSignUtil.sign(query, ts)) return reply(4001, "签名错误")
                if (url.queryParameter("act") != "GetCountries") return reply(4001, "未知操作")
                reply(1000, "ok", JSONArray(COUNTRIES.map { JSONObject().put("language", it) }), enc = false)
            }
            "GET ws" -> {
                if (session == null) return MockResponse().setResponseCode(401)
                val device = url.queryParameter("device_id").orEmpty()
                MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                    override fun onOpen(webSocket: WebSocket, response: Response) { sockets[webSocket] = device }
                    override fun onMessage(webSocket: WebSocket, text: String) {
                        if (runCatching { JSONObject(text).optString("action") }.getOrNull() == "ping") webSocket.send("{\"action\":\"pong\"}")
                    }
                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { sockets.remove(webSocket); webSocket.close(1000, null) }
                    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { sockets.remove(webSocket) }
                })
            }
            else -> when {
                request.method == "GET" && path.startsWith("img/") ->
                    MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(PNG))
                request.method == "GET" && path.startsWith("pay/") -> {
                    val o = orders[path.removePrefix("pay/")] ?: return MockResponse().setResponseCode(404)
                    page("订单 ${o.number}", if (o.status == 2) "已支付" else if (o.status == 5) "已关闭" else "未支付")
                }
                request.method == "GET" && path.startsWith("page/") -> page(path.removePrefix("page/"), "stand-in page")
                else -> MockResponse().setResponseCode(404).setBody(JSONObject().put("code", 404).put("msg", "not found").toString())
            }
        }
    }

    private fun page(title: String, text: String) = MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
        .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1><p>$text</p></body></html>")
}
