/*
 * Maps each outbound protocol to the string the core config uses.
 */
package com.renlebex.network.dto

enum class EConfigType(val protocol: String) {
    VMESS("vmess"),
}
