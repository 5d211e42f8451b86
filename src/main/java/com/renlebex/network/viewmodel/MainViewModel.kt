/*
 * Holds the main screen's tunnel state and logout signal, and copies core data files out of the
 * assets. running starts from Utils.currentState and then follows the state broadcast once
 * startListenBroadcast has registered the receiver. onCleared unregisters the receiver, so these
 * two calls pair up over the view model's lifetime.
 */
package com.renlebex.network.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetManager
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renlebex.network.AppConfig
import com.renlebex.network.util.Utils
import java.io.File

class MainViewModel(application: Application) : AndroidViewModel(application) {
    private val running = MutableLiveData(Utils.currentState)
    val isRunning: LiveData<Boolean> get() = running

    private val isLoggedOut = MutableLiveData<Boolean>()
    private var listening = false

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // onReceive runs on the main thread, so setting value directly is allowed. A broadcast
            // without the extra reads as not running.
            running.value = intent.getBooleanExtra(AppConfig.EXTRA_RUNNING, false)
        }
    }

    fun getIsLoggedOut(): LiveData<Boolean>? = isLoggedOut

    fun logout() {
        isLoggedOut.value = true
    }

    /** Hears the tunnel service's state broadcast (registered once per view model). */
    fun startListenBroadcast() {
        // This flag stops a second registration, which matters because onCleared unregisters the
        // receiver only once.
        if (listening) return
        ContextCompat.registerReceiver(
            getApplication(), stateReceiver,
            IntentFilter(AppConfig.BROADCAST_ACTION_SERVICE_STATE), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        listening = true
    }

    /**
     * Copies the core's data files (geo*.dat) from the app's assets into files/assets, where a core
     * looks for them. The app ships none: its routing presets (res/raw) name no geo file.
     */
    fun initAssets(assets: AssetManager) {
        // list("") covers only the top level of the assets. A null result becomes an empty list,
        // so nothing is copied and dir is not created.
        val names = assets.list("")?.filter { it.startsWith("geo") && it.endsWith(".dat") }.orEmpty()
        val dir = File(getApplication<Application>().filesDir, "assets")
        for (name in names) {
            dir.mkdirs()
            // Each copy overwrites any earlier file with the same name.
            assets.open(name).use { input -> File(dir, name).outputStream().use { input.copyTo(it) } }
        }
        Log.d("com.renlebex.network", "initAssets: ${names.size} core files copied")
    }

    override fun onCleared() {
        if (listening) getApplication<Application>().unregisterReceiver(stateReceiver)
        listening = false
        super.onCleared()
    }
}
