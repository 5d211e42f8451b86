package com.renlebex.network.util

import android.content.Context
import android.util.Log
import java.io.File

/**
 * Records the app's log into files/logcat.log by following the device's `logcat -v time` on a
 * background thread; Utils.uploadLogNow sends that file. Each start begins a fresh file. When the
 * logcat command is missing the app runs on without a log.
 */
object LogcatRecorder {
    @Volatile
    private var process: Process? = null

    fun logFile(context: Context): File = File(context.filesDir, "logcat.log")

    fun start(context: Context) {
        val file = logFile(context)
        process?.destroy()
        val p = try {
            Runtime.getRuntime().exec(arrayOf("logcat", "-v", "time"))
        } catch (e: Exception) {
            Log.w("com.renlebex.network", "logcat unavailable: ${e.message}")
            return
        }
        process = p
        Thread {
            try {
                p.inputStream.bufferedReader().use { reader ->
                    file.bufferedWriter().use { out ->
                        reader.forEachLine { line ->
                            out.write(line)
                            out.newLine()
                            out.flush()
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w("com.renlebex.network", "log recording stopped: ${e.message}")
            }
        }.apply { isDaemon = true; name = "LogcatRecorder" }.start()
    }
}
