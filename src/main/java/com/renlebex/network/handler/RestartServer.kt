package com.renlebex.network.handler

/**
 * EventBus event: the chosen line changed and the tunnel should restart.
 */
class RestartServer
