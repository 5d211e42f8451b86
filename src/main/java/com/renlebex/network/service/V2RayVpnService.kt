package com.renlebex.network.service

import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import com.renlebex.network.AppConfig
import com.renlebex.network.handler.V2RayServiceManager
import java.net.InetAddress

/** The tunnel in VPN mode: sets up the TUN interface and runs the config through the core. */
class V2RayVpnService : VpnService() {
    private var tun: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val config = intent?.getStringExtra(AppConfig.EXTRA_CONFIG) ?: return START_NOT_STICKY
        tun?.close()
        // establish() returns null (or throws) when the app is not prepared or no TUN device exists;
        // the core runs without it.
        tun = try {
            Builder().setSession(packageName).setMtu(1500)
                .addAddress(InetAddress.getByName("26.26.26.1"), 30)
                .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .addDnsServer(InetAddress.getByName("1.1.1.1"))
                .establish()
        } catch (e: Exception) {
            null
        }
        Log.d("com.renlebex.network", "VPN interface: $tun")
        if (!V2RayServiceManager.startCore(this, config)) stopSelf()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        V2RayServiceManager.stopCore(this)
        tun?.close()
        tun = null
        super.onDestroy()
    }
}
