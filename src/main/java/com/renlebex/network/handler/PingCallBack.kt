package com.renlebex.network.handler

/**
 * Result of a real-connection ping: the delay in ms, -1 when the node did not answer.
 */
fun interface PingCallBack {
    fun onPingComplete(delay: Long)
}
