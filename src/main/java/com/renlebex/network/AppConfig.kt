package com.renlebex.network

/**
 * Keys and names shared by the tunnel code (settings store, service state broadcast, node config).
 */
object AppConfig {
    /** MMKV instance that holds the tunnel settings. */
    const val ID_SETTING = "SETTING"

    /** Subscription id of the app's node list; realPingTest runs only when it is set. */
    const val PREF_CURR_SUB_GUID = "pref_curr_sub_guid"
    const val SUB_GUID_NODES = "app_nodes"

    const val PREF_MODE = "pref_mode"
    const val PREF_ROUTING_RULESET = "pref_routing_ruleset"
    const val ROUTING_MODE = "routing_mode"

    /** Package-local broadcast sent when the tunnel starts or stops; EXTRA_RUNNING holds the state. */
    const val BROADCAST_ACTION_SERVICE_STATE = "com.renlebex.network.action.SERVICE_STATE"
    const val EXTRA_RUNNING = "running"

    /** Intent extra carrying the config JSON to the tunnel service. */
    const val EXTRA_CONFIG = "config"

    /** Port every node listens on. */
    const val NODE_PORT = 443
}
