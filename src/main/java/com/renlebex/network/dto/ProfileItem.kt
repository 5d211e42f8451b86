package com.renlebex.network.dto

/** One node as the real ping test describes it. */
class ProfileItem {
    var server: String = ""
    var remarks: String = ""
    var configType: EConfigType = EConfigType.VMESS
    var port: Int = 0
    var subscriptionId: String = ""
}
