/*
 * Sets up process-wide state at startup. attachBaseContext publishes the instance in a static
 * field, and onCreate initializes MMKV, loads the native library and calls into it, then starts
 * log recording and the routing rulesets.
 */
package com.renlebex.network

import android.content.Context
import androidx.multidex.MultiDexApplication
import com.renlebex.network.handler.SettingsManager
import com.renlebex.network.util.LogcatRecorder
import com.tencent.mmkv.MMKV

class BlackApplication : MultiDexApplication() {
    companion object {
        lateinit var Application: BlackApplication
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        Application = this
    }

    // Name is bound by the native library loaded from "MLK"
    external fun Ioi00OooIii00Oo()
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        // This must run before the external call below, because that method's body comes from this
        // library.
        System.loadLibrary("MLK")
        Ioi00OooIii00Oo()
        LogcatRecorder.start(this)
        SettingsManager.initRoutingRulesets(this)
    }
}
