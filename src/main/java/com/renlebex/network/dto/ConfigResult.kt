package com.renlebex.network.dto

/** A built core config: status false when no config could be built. */
data class ConfigResult(val status: Boolean, val content: String = "")
