package com.renlebex.network.handler

import standin.core.ProxyCore

object SpeedtestManager {
    /** Delay of the config's proxy outbound in ms, -1 on failure (blocking; call off the main thread). */
    fun realPing(config: String): Long = ProxyCore.measureDelay(config)
}
