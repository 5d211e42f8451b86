package com.renlebex.network.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.renlebex.network.AppConfig
import com.renlebex.network.handler.V2RayServiceManager

/** The tunnel in proxy-only mode: runs the config through the core without a TUN interface. */
class V2RayProxyOnlyService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val config = intent?.getStringExtra(AppConfig.EXTRA_CONFIG) ?: return START_NOT_STICKY
        if (!V2RayServiceManager.startCore(this, config)) stopSelf()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        V2RayServiceManager.stopCore(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
