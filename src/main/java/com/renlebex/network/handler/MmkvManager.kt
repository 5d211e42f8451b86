/*
 * Typed wrappers over the settings MMKV instance, which is opened lazily on first use, so MMKV
 * must be initialized before any call. A missing string decodes to null, which SettingsManager
 * uses to detect a first run.
 */
package com.renlebex.network.handler

import com.renlebex.network.AppConfig
import com.tencent.mmkv.MMKV

object MmkvManager {
    private val settingsStorage by lazy { MMKV.mmkvWithID(AppConfig.ID_SETTING) }

    fun encodeSettings(key: String, value: String) {
        settingsStorage.encode(key, value)
    }

    fun encodeSettings(key: String, value: Boolean) {
        settingsStorage.encode(key, value)
    }

    fun encodeSettings(key: String, value: Int) {
        settingsStorage.encode(key, value)
    }

    fun decodeSettingsString(key: String): String? = settingsStorage.decodeString(key)

    fun decodeSettingsInt(key: String, defaultValue: Int): Int =
        settingsStorage.decodeInt(key, defaultValue)
}
