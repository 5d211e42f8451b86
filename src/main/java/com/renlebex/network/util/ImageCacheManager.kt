package com.renlebex.network.util

import android.content.Context
import android.util.Log
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/**
 * Keeps downloaded images (ads) in the app's cache dir, one file per URL (named by the URL's MD5).
 */
object ImageCacheManager {
    private fun fileFor(context: Context, url: String): File {
        val md5 = MessageDigest.getInstance("MD5").digest(url.toByteArray())
            .joinToString("") { "%02x".format(it) }
        return File(context.cacheDir, "img_$md5")
    }

    /** The cached file's path, or null when the URL is empty or not cached yet. */
    fun getCachedImagePath(context: Context, url: String): String? {
        if (url.isEmpty()) return null
        val file = fileFor(context, url)
        return if (file.isFile && file.length() > 0) file.absolutePath else null
    }

    /** Downloads url into the cache (blocking; call off the main thread). Null on failure. */
    fun cacheImage(context: Context, url: String): String? {
        if (url.isEmpty()) return null
        getCachedImagePath(context, url)?.let { return it }
        val file = fileFor(context, url)
        val tmp = File(file.path + ".tmp")
        var conn: HttpURLConnection? = null
        return try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            if (conn.responseCode != HttpURLConnection.HTTP_OK) return null
            conn.inputStream.use { input -> tmp.outputStream().use { input.copyTo(it) } }
            if (tmp.length() == 0L || !tmp.renameTo(file)) null else file.absolutePath
        } catch (e: Exception) {
            Log.e("com.renlebex.network", "Image cache failed: $url", e)
            null
        } finally {
            tmp.delete()
            conn?.disconnect()
        }
    }
}
