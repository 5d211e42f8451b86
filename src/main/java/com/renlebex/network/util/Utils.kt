package com.renlebex.network.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.activity.ComponentActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import com.renlebex.network.R
import com.renlebex.network.handler.PostCallback
import com.renlebex.network.ui.CustomDialog
import com.renlebex.network.ui.EventCustomDialog
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Account state and small helpers shared by the screens. Account values live in MMKV under
 * login_status (bool), username, password, token, expire_time, user_id and ip.
 */
object Utils {
    private val mmkv: MMKV get() = MMKV.defaultMMKV()
    private const val TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"

    var loginStatus: Boolean
        get() = mmkv.decodeBool("login_status", false)
        set(value) { mmkv.encode("login_status", value) }

    var username: String
        get() = mmkv.decodeString("username", "") ?: ""
        set(value) { mmkv.encode("username", value) }

    var password: String
        get() = mmkv.decodeString("password", "") ?: ""
        set(value) { mmkv.encode("password", value) }

    var token: String
        get() = mmkv.decodeString("token", "") ?: ""
        set(value) { mmkv.encode("token", value) }

    /** Expiry as "yyyy-MM-dd HH:mm:ss"; the epoch when none is stored, so parsing never fails. */
    val expireTime: String
        get() = mmkv.decodeString("expire_time", "1970-01-01 00:00:00") ?: "1970-01-01 00:00:00"

    /** True while the tunnel is up; the tunnel service code sets it. */
    @Volatile
    var currentState: Boolean = false

    /** The load report MainFragment uploads every 5 s while connected. */
    val vpnData: String
        get() = JSONObject()
            .put("device_id", getDeviceID())
            .put("ip", getIP())
            .put("state", if (currentState) 1 else 0)
            .put("time", SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(Date()))
            .toString()

    fun getDeviceID(): String = mmkv.decodeString("user_id", "") ?: ""

    fun getIP(): String = mmkv.decodeString("ip", "") ?: ""

    fun getLoginStatusInt(): Int = if (loginStatus) 1 else 0

    /** Forgets the account, so the next refresh signs in as a visitor. */
    fun clearUserInform() {
        loginStatus = false
        for (key in arrayOf("username", "password", "token", "expire_time")) {
            mmkv.removeValueForKey(key)
        }
    }

    fun clipboardUtil(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    fun dp(context: Context, value: Int): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Base64 (no wrap) of the UTF-8 text, for the Basic auth header. */
    fun encode(text: String): String =
        Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    /** Percent-decodes URL user info ('+' stays '+'). */
    fun urlDecode(text: String): String = URLDecoder.decode(text.replace("+", "%2B"), "UTF-8")

    /** The flag of a line's country name; ic_stat_name for any other name. */
    fun getImgResId(lineName: String): Int = when (lineName) {
        "美国" -> R.drawable.flag_us
        "日本" -> R.drawable.flag_jp
        "香港" -> R.drawable.flag_hk
        "新加坡" -> R.drawable.flag_sg
        else -> R.drawable.ic_stat_name
    }

    /** Page ads are fetched unless the stored ad switch "ad_show" (from getAdUrl) is off. */
    fun hasReachedAd(): Boolean = mmkv.decodeInt("ad_show", 1) != 0

    /** Whether now lies within [start, end], both "yyyy-MM-dd HH:mm:ss"; false if unparsable. */
    fun isCurrentTimeBetween(start: String, end: String): Boolean {
        val format = SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
        return try {
            val now = Date()
            !now.before(format.parse(start)) && !now.after(format.parse(end))
        } catch (e: Exception) {
            false
        }
    }

    fun isDrawerOpen(drawer: DrawerLayout): Boolean = drawer.isDrawerOpen(GravityCompat.START)

    /** True for an IPv4 or IPv6 literal (IPv6 may carry brackets or a %zone). */
    fun isPureIpAddress(value: String): Boolean = isIpv4(value) || isIpv6(value)

    private fun isIpv4(value: String): Boolean {
        val parts = value.split('.')
        return parts.size == 4 && parts.all { p ->
            p.length in 1..3 && p.all { it in '0'..'9' } && p.toInt() <= 255
        }
    }

    private fun isIpv6(value: String): Boolean {
        val v = value.removePrefix("[").removeSuffix("]").substringBefore('%')
        if (!v.contains(':')) return false
        val halves = v.split("::")
        if (halves.size > 2) return false
        val groups = halves.flatMap { if (it.isEmpty()) emptyList() else it.split(':') }
        var count = 0
        for ((i, g) in groups.withIndex()) {
            if (i == groups.lastIndex && g.contains('.')) {
                if (!isIpv4(g)) return false
                count += 2
            } else if (g.length in 1..4 && g.all { it in '0'..'9' || it.lowercaseChar() in 'a'..'f' }) {
                count++
            } else {
                return false
            }
        }
        return if (halves.size == 2) count < 8 else count == 8
    }

    /** The stored "is_new_event" (the new-user discount is on). */
    fun isStartNewEvent(): Boolean = mmkv.decodeBool("is_new_event", false)

    /** Opens uri with ACTION_VIEW; does nothing when no app handles it. */
    fun openUri(context: Context, uri: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w("com.renlebex.network", "No app opens $uri")
        }
    }

    /** One-button dialog. */
    fun showDialog(
        context: Context,
        title: String,
        content: String,
        buttonText: String,
        listener: View.OnClickListener
    ) {
        val dialog = CustomDialog(context, R.style.CustomDialogStyle)
        dialog.setTitle(title)
        dialog.setContent(content)
        dialog.setLeftButtonText(null)
        dialog.setRightButtonText(buttonText)
        dialog.setRightButtonClickListener(listener)
        dialog.showDialog()
    }

    /** Two-button dialog. */
    fun showDialog(
        context: Context,
        title: String,
        content: String,
        leftText: String,
        rightText: String,
        leftListener: View.OnClickListener,
        rightListener: View.OnClickListener
    ) {
        val dialog = CustomDialog(context, R.style.CustomDialogStyle)
        dialog.setTitle(title)
        dialog.setContent(content)
        dialog.setLeftButtonText(leftText)
        dialog.setRightButtonText(rightText)
        dialog.setLeftButtonClickListener(leftListener)
        dialog.setRightButtonClickListener(rightListener)
        dialog.showDialog()
    }

    /** One-button event dialog with "no more today" (EventCustomDialog keeps that choice). */
    fun showEventDialog(
        context: Context,
        title: String,
        message: String,
        buttonText: String,
        listener: View.OnClickListener
    ) {
        val dialog = EventCustomDialog(context, R.style.CustomDialogStyle)
        dialog.setTitle(title)
        dialog.setContent(message)
        dialog.setLeftButtonText(null)
        dialog.setRightButtonText(buttonText)
        dialog.setRightButtonClickListener(listener)
        dialog.showDialog()
    }

    /** Sends the log LogcatRecorder recorded to the server; the reply goes to callback. */
    fun uploadLogNow(activity: ComponentActivity, callback: PostCallback) {
        activity.lifecycleScope.launch {
            val content = withContext(Dispatchers.IO) {
                LogcatRecorder.logFile(activity).let { if (it.isFile) it.readText() else "" }
            }
            Requests.uploadLog(activity, content, callback)
        }
    }
}
