package com.renlebex.network.handler

import android.content.Context
import android.content.Intent
import com.renlebex.network.AppConfig
import com.renlebex.network.service.V2RayProxyOnlyService
import com.renlebex.network.service.V2RayVpnService
import com.renlebex.network.util.Utils
import standin.core.ProxyCore

object V2RayServiceManager {

    /**
     * Builds the node's config (address [content], or [domain] when the relay path gives one; user
     * id [uuid]; protocol [proxy]; port 443; TLS when [tls]) and starts the tunnel service with it:
     * the VPN service when pref_mode is unset or "VPN", else the proxy-only service.
     */
    fun startVService(
        context: Context, content: String, uuid: String, proxy: String, domain: String, tls: Boolean
    ) {
        val result = V2rayConfigManager.getV2rayConfig(
            domain.ifEmpty { content }, AppConfig.NODE_PORT, proxy, uuid, tls
        )
        if (!result.status) return
        val mode = MmkvManager.decodeSettingsString(AppConfig.PREF_MODE)
        val service = if (mode == null || mode == "VPN") V2RayVpnService::class.java
        else V2RayProxyOnlyService::class.java
        context.startService(Intent(context, service).putExtra(AppConfig.EXTRA_CONFIG, result.content))
    }

    fun stopVService(context: Context) {
        ProxyCore.stop()
        context.stopService(Intent(context, V2RayVpnService::class.java))
        context.stopService(Intent(context, V2RayProxyOnlyService::class.java))
        announce(context, false)
    }

    /** Called by the tunnel services: runs [config] in the core and announces the result. */
    fun startCore(context: Context, config: String): Boolean {
        val started = ProxyCore.start(config)
        announce(context, started)
        return started
    }

    /** Called when a tunnel service ends: stops the core if it still runs. */
    fun stopCore(context: Context) {
        if (ProxyCore.isRunning) {
            ProxyCore.stop()
            announce(context, false)
        }
    }

    private fun announce(context: Context, running: Boolean) {
        Utils.currentState = running
        context.sendBroadcast(
            Intent(AppConfig.BROADCAST_ACTION_SERVICE_STATE)
                .setPackage(context.packageName)
                .putExtra(AppConfig.EXTRA_RUNNING, running)
        )
    }
}
