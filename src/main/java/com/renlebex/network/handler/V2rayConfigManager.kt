/*
 * Builds the JSON config the core runs, both for the tunnel and for the speed test. Both entry
 * points end in getV2rayConfig, which reads the current routing ruleset from settings at build
 * time. A ruleset change therefore reaches only configs built after it.
 */
package com.renlebex.network.handler

import android.content.Context
import com.renlebex.network.dto.ConfigResult
import com.renlebex.network.dto.ProfileItem
import org.json.JSONArray
import org.json.JSONObject

object V2rayConfigManager {

    /**
     * The speed test config takes address, port and protocol from the profile, with an empty user
     * id and no TLS.
     */
    fun getV2rayConfig4Speedtest(context: Context, config: ProfileItem): ConfigResult =
        getV2rayConfig(config.server, config.port, config.configType.protocol, "", false)

    /**
     * The core config: one "proxy" outbound to address:port with the user id, "direct" and
     * "block" outbounds, and the current routing ruleset.
     */
    fun getV2rayConfig(
        address: String, port: Int, protocol: String, id: String, tls: Boolean
    ): ConfigResult {
        // A blank address or protocol gives status false with empty content; startVService checks
        // status before using the content.
        if (address.isBlank() || protocol.isBlank()) return ConfigResult(false)
        val server = JSONObject().put("address", address).put("port", port)
            .put("users", JSONArray().put(JSONObject().put("id", id)))
        val proxy = JSONObject().put("tag", "proxy").put("protocol", protocol)
            .put("settings", JSONObject().put("vnext", JSONArray().put(server)))
            .put("streamSettings", JSONObject().put("network", "tcp")
                .put("security", if (tls) "tls" else "none"))
        val outbounds = JSONArray().put(proxy)
            .put(JSONObject().put("tag", "direct").put("protocol", "freedom"))
            .put(JSONObject().put("tag", "block").put("protocol", "blackhole"))
        val routing = JSONObject().put("domainStrategy", "AsIs")
            .put("rules", SettingsManager.routingRules())
        val config = JSONObject().put("log", JSONObject().put("loglevel", "warning"))
            .put("outbounds", outbounds).put("routing", routing)
        return ConfigResult(true, config.toString())
    }
}
