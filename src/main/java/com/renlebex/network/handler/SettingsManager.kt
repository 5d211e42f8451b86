package com.renlebex.network.handler

import android.content.Context
import com.renlebex.network.AppConfig
import com.renlebex.network.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * Routing rulesets: the presets ship in res/raw/routing_presets.json ("speed" and "safe"); the
 * current one is stored as a JSON array under PREF_ROUTING_RULESET and goes into every core config.
 */
object SettingsManager {

    /** At start: stores the speed preset and the node subscription id once, when not yet stored. */
    fun initRoutingRulesets(context: Context) {
        if (MmkvManager.decodeSettingsString(AppConfig.PREF_ROUTING_RULESET) == null) {
            resetRoutingRulesetsFromPresets(context, 0)
        }
        if (MmkvManager.decodeSettingsString(AppConfig.PREF_CURR_SUB_GUID) == null) {
            MmkvManager.encodeSettings(AppConfig.PREF_CURR_SUB_GUID, AppConfig.SUB_GUID_NODES)
        }
    }

    /** index 0 = speed, 2 = safe; stores that preset as the current ruleset and the routing mode. */
    fun resetRoutingRulesetsFromPresets(context: Context, index: Int) {
        val name = if (index == 0) "speed" else "safe"
        val presets = context.resources.openRawResource(R.raw.routing_presets)
            .bufferedReader().use { it.readText() }
        val rules = JSONObject(presets).getJSONArray(name)
        MmkvManager.encodeSettings(AppConfig.PREF_ROUTING_RULESET, rules.toString())
        MmkvManager.encodeSettings(AppConfig.ROUTING_MODE, index)
    }

    fun routingRules(): JSONArray =
        JSONArray(MmkvManager.decodeSettingsString(AppConfig.PREF_ROUTING_RULESET) ?: "[]")
}
