/*
 * Derives device identifiers: a name-based UUID from hardware Build fields, or the Android ID.
 */
package com.renlebex.network.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.UUID

/**
 * description: 设备标识
 */
object DeviceUtil {
    // 由 Build 字段生成设备ID，没有可用字段时返回 ""
    fun getByJava(): String {
        val fields = listOf(
            Build.BOARD, Build.BRAND, Build.DEVICE, Build.HARDWARE,
            Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.FINGERPRINT
        ).filter { !it.isNullOrBlank() && it != Build.UNKNOWN }
        if (fields.isEmpty()) return ""
        // nameUUIDFromBytes gives a version 3 (MD5) UUID, so the same surviving fields in the same
        // order always give the same id.
        return UUID.nameUUIDFromBytes(fields.joinToString("/").toByteArray()).toString()
    }

    /**
     * Empty when the setting is absent.
     */
    fun getAndroidID(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
