/*
 * Shows a list of server lines to pick from: a fixed first entry, then one entry per object in the
 * "data" array of a JSON string. The JSON comes from the MMKV key "server_name" when that value
 * parses as a JSON object; otherwise it is fetched through Requests.initServiceName. initLine
 * picks the source and initItem fills the list, builds the adapter and toggles between the list
 * and an error panel. Tapping the error panel runs initLine again. Picking any entry posts a
 * RestartServer event on EventBus.
 */
package com.renlebex.network.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlebex.network.R
import com.renlebex.network.activity.BaseActivity
import com.renlebex.network.adapter.LineAdapter
import com.renlebex.network.bean.LineItem
import com.renlebex.network.databinding.ActivityRoutingBinding
import com.renlebex.network.handler.PostCallback
import com.renlebex.network.handler.RestartServer
import com.renlebex.network.util.Requests
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class RoutingActivity : BaseActivity() {

    private val binding by lazy { ActivityRoutingBinding.inflate(layoutInflater) }

    /**
     * The default MMKV instance, read under the key "server_name" for a cached copy of the line
     * list JSON.
     */
    private val mmkv: MMKV = MMKV.defaultMMKV()
    /**
     * Backing list handed to LineAdapter; initLine clears it and re-adds the fixed entry on every
     * load, so a retry does not duplicate lines.
     */
    private val items: MutableList<LineItem> = mutableListOf()

    private lateinit var errorLayout: LinearLayout
    private lateinit var errorProgress: ProgressBar
    private lateinit var errorText: TextView
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(binding.root)
        setLightStatus()

        // enableEdgeToEdge lets content draw behind the system bars, so their insets are applied
        // as padding to keep the layout clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.routingLayout) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        binding.routingToolbar.setNavigationOnClickListener {
            finish()
        }

        errorLayout = binding.serverErrorLayout
        errorProgress = binding.serverErrorProgress
        errorText = binding.serverErrorText
        recyclerView = binding.lineRecyclerView

        recyclerView.layoutManager = LinearLayoutManager(this)
        initLine()

        // Retry: shows the spinner and loading text first, because initItem only hides the spinner
        // once parsing succeeds or the list turns out empty.
        errorLayout.setOnClickListener {
            errorProgress.visibility = View.VISIBLE
            errorText.text = getString(R.string.server_load_tv)
            initLine()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter, which was built with this activity as its context.
        recyclerView.adapter = null
    }

    /**
     * The cached string is used only if it parses as a JSON object; otherwise the list is built
     * from whatever result the PostCallback of Requests.initServiceName delivers.
     */
    private fun initLine() {
        items.clear()
        items.add(LineItem("智能选择"))
        if (isValidJson()) {
            val result = mmkv.decodeString("server_name")
            initItem(result)
        } else {
            Requests.initServiceName(this, object : PostCallback {
                override fun onPostComplete(result: String) {
                    initItem(result)
                }
            })
        }
    }

    /**
     * Any failure while parsing is logged and swallowed: a null or malformed result, a missing
     * "data" array or a non-object element. Lines added before the failure stay in the list, and
     * the adapter is still built. A missing "language" gives an empty name, because optString
     * falls back to an empty string.
     */
    private fun initItem(result: String?) {
        try {

            val jsonObject = JSONObject(result)
            val dataArray = jsonObject.getJSONArray("data")  // 获取 "data" 字段，应该是一个数组

            for (i in 0 until dataArray.length()) {
                val obj = dataArray.getJSONObject(i)  // 获取数组中的每个对象

                val language = obj.optString("language")  // 获取 "language" 字段

                items.add(LineItem(language))
            }

            errorProgress.visibility = View.GONE

        } catch (e: Exception) {
            Log.d("com.renlebex.network", "节点列表初始化失败: ${e.message}")
        }

        // Every selection, whichever line it is, posts the same RestartServer event; the chosen
        // item is only logged.
        val adapter = LineAdapter(
            lineItems = items,
            onItemSelected = { selectedItem ->
                Log.d("com.renlebex.network", "当前选择: ${selectedItem.name}")
                EventBus.getDefault().post(RestartServer())
            },
            context = this
        )
        recyclerView.adapter = adapter

        // A size of 1 means only the fixed entry is present. For example, an empty "data" array or
        // a failed parse leaves 1 item, so the error panel shows; two data objects give 3 items,
        // so the list shows.
        if (items.size <= 1) {
            recyclerView.visibility = View.GONE
            errorLayout.visibility = View.VISIBLE
            errorText.text = getString(R.string.server_error_tv)
            errorProgress.visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
            errorLayout.visibility = View.GONE
        }
    }

    /**
     * A missing key becomes "", which JSONObject rejects, so this returns false and initLine falls
     * back to fetching.
     */
    private fun isValidJson(): Boolean {
        return try {
            val json = mmkv.decodeString("server_name") ?: ""
            JSONObject(json)
            true
        } catch (e: Exception) {
            Log.d("com.renlebex.network", "节点列表为空")
            false
        }
    }
}
