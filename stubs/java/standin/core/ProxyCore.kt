package standin.core

import org.json.JSONObject
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

/**
 * STAND-IN for the native Go proxy core library and the TUN device, which cannot run on this JVM.
 * start() validates a config and records its proxy outbound as the running one (no traffic is
 * carried); measureDelay() times a real TCP connect to a config's proxy outbound.
 */
object ProxyCore {
    data class Outbound(val protocol: String, val address: String, val port: Int, val id: String)

    /** The running config's proxy outbound, null when stopped. */
    @Volatile var current: Outbound? = null
        private set

    val isRunning: Boolean get() = current != null

    fun start(configJson: String): Boolean {
        val outbound = parse(configJson) ?: return false
        current = outbound
        return true
    }

    fun stop() {
        current = null
    }

    /** Milliseconds a TCP connect to the proxy outbound takes, -1 on failure. */
    fun measureDelay(configJson: String, timeoutMs: Int = 3000): Long {
        val outbound = parse(configJson) ?: return -1
        val begin = System.nanoTime()
        try {
            Socket().use { it.connect(InetSocketAddress(outbound.address, outbound.port), timeoutMs) }
        } catch (e: IOException) {
            return -1
        }
        return (System.nanoTime() - begin) / 1_000_000
    }

    /**
     * The first outbound (the proxy), or null when the config is not valid: no outbound, no
     * protocol, no address or port, or a routing rule naming an outbound tag that does not exist.
     */
    private fun parse(configJson: String): Outbound? = try {
        val json = JSONObject(configJson)
        val outbounds = json.getJSONArray("outbounds")
        val tags = (0 until outbounds.length()).map { outbounds.getJSONObject(it).optString("tag") }
        val rules = json.optJSONObject("routing")?.optJSONArray("rules")
        val rulesOk = rules == null ||
            (0 until rules.length()).all { rules.getJSONObject(it).optString("outboundTag") in tags }
        val proxy = outbounds.getJSONObject(0)
        val server = proxy.getJSONObject("settings").getJSONArray("vnext").getJSONObject(0)
        val id = server.optJSONArray("users")?.optJSONObject(0)?.optString("id").orEmpty()
        val outbound = Outbound(
            proxy.getString("protocol"), server.getString("address"), server.getInt("port"), id
        )
        if (rulesOk && outbound.protocol.isNotEmpty() && outbound.address.isNotEmpty() &&
            outbound.port in 1..65535
        ) outbound else null
    } catch (e: Exception) {
        null
    }
}
