/*
 * A new Cipher is made on each call, so no cipher state is shared between calls or threads.
 * decrypt picks its result type from the first character of the plaintext, so callers must cast
 * it. LoginActivity expects a JSONObject.
 */
package com.renlebex.network.util

import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * description: 接口 data 字段的加解密 (AES/CBC/PKCS5Padding, Base64)
 */
object AESCrypto {
    private const val KEY = "R7nLb2Xq9TfW4cKm"
    private const val IV = "v5Hj8Pz3Ds1Qa6Ye"

    /**
     * Each 16-character string becomes 16 UTF-8 bytes, which gives AES-128.
     */
    private fun cipher(mode: Int): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        init(mode, SecretKeySpec(KEY.toByteArray(), "AES"), IvParameterSpec(IV.toByteArray()))
    }

    @JvmStatic
    fun encrypt(data: String): String =
        Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data.toByteArray()))

    /**
     * @return JSONObject, JSONArray or the plain String
     */
    @JvmStatic
    fun decrypt(data: String): Any {
        // Bad Base64, a padding mismatch or malformed JSON throws; leading whitespace is not
        // trimmed, so " {" stays a String.
        val text = String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data)))
        return when {
            text.startsWith("{") -> JSONObject(text)
            text.startsWith("[") -> JSONArray(text)
            else -> text
        }
    }
}
