/*
 * Runs the main screen of the proxy client. It toggles the VPN or local proxy service, refreshes
 * the account or visitor session and its remaining membership time, handles the daily sign-in, and
 * shows server-driven events, drawer links and ads. A connect tap goes from checkVpnPermission to
 * startService. startService fetches up to five nodes, real-pings them and starts the service on
 * the first one whose ping does not return -1, and falls back to a transfer node after 3 seconds.
 * The activity-scoped MainViewModel's isRunning LiveData then switches the UI and a 5-second
 * upload loop on and off. Two main-looper handlers carry the repeating work, and onDestroyView
 * cancels both; MMKV holds the settings, user fields and ad URLs that these methods share.
 */
package com.renlebex.network.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.renlebex.network.AppConfig
import com.renlebex.network.R
import com.renlebex.network.activity.LoginActivity
import com.renlebex.network.activity.MainActivity
import com.renlebex.network.activity.ShareActivity
import com.renlebex.network.activity.UserCenterActivity
import com.renlebex.network.activity.VipActivity
import com.renlebex.network.adapter.NavigateAdapter
import com.renlebex.network.adapter.TopAdAdapter
import com.renlebex.network.bean.AdItem
import com.renlebex.network.bean.NavigateItem
import com.renlebex.network.databinding.FragmentMainBinding
import com.renlebex.network.dto.EConfigType
import com.renlebex.network.dto.ProfileItem
import com.renlebex.network.handler.MmkvManager
import com.renlebex.network.handler.PingCallBack
import com.renlebex.network.handler.PostCallback
import com.renlebex.network.handler.RestartServer
import com.renlebex.network.handler.SettingsManager
import com.renlebex.network.handler.SpeedtestManager
import com.renlebex.network.handler.V2RayServiceManager
import com.renlebex.network.handler.V2rayConfigManager
import com.renlebex.network.util.AESCrypto
import com.renlebex.network.util.ImageCacheManager
import com.renlebex.network.util.PaymentSuccessEvent
import com.renlebex.network.util.Requests
import com.renlebex.network.util.Utils
import com.renlebex.network.viewmodel.MainViewModel
import com.bumptech.glide.Glide
import com.tencent.mmkv.MMKV
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class MainFragment : Fragment() {
    /**
     * The lazy delegate inflates the layout once per fragment instance, so onCreateView returns
     * the same root view on every call and all members share this one binding.
     */
    private val binding by lazy {
        FragmentMainBinding.inflate(layoutInflater)
    }

    /**
     * Becomes true once checkIsSignIn reports a nonzero remaining_seconds, and signIn reads it to
     * block a second sign-in. It stays false until that check's response arrives.
     */
    private var signInStateBool: Boolean = false
    /**
     * The repeating VPN-data upload posted on handler while the service runs. It is kept so that
     * it can be removed when the service stops or the view is destroyed, and so that a new
     * connection replaces it instead of stacking a second loop.
     */
    private var uploadTask: Runnable? = null
    /**
     * Created in initDrawerAppList before fetchRemoteData runs, because that method's callback
     * fills it; that order must hold.
     */
    private lateinit var adapterUrl: NavigateAdapter
    /**
     * The banner auto-advance task on bannerHandler, held so that showTopBanner, hideTopBanner and
     * onDestroyView can cancel it.
     */
    private var bannerRunnable: Runnable? = null

    // 权限请求结果处理
    private val requestVpnPermission =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Result of the system VPN consent screen: approval continues straight into
            // startService, and any other result shows the re-authorize dialog.
            if (it.resultCode == RESULT_OK) {
                startService()
            } else {
                noVpnPermissionDialog()
            }
        }
    /**
     * Assigned in onViewCreated; serviceIsConnect and serviceNoConnect swap its stop and start
     * icons.
     */
    private lateinit var serverStatusImg: ImageView
    /**
     * Assigned in onViewCreated; the upload loop checks it and skips uploads while the drawer is
     * open.
     */
    private lateinit var fragDrawerLayout: DrawerLayout//侧边栏


    // 声明 ActivityResultLauncher
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // 权限被授予
            Log.d("com.renlebex.network", "权限被授予")
        } else {
            // 权限被拒绝
            Log.d("com.renlebex.network", "权限被拒绝")
        }
    }

    /**
     * Default MMKV instance for the selected server, user fields, ad URLs and event flags that are
     * read and written throughout this fragment.
     */
    private val mmkv: MMKV = MMKV.defaultMMKV()

    /**
     * The view model is scoped to the activity, so the running state and the logout flag are
     * shared with the activity and with any other fragment that uses the same owner.
     */
    val mainViewModel: MainViewModel by viewModels({ requireActivity() })
    /**
     * Main-looper handler for the upload loop, so the posted Runnable runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Overwritten with each node's host field while startService parses the node list, so it ends
     * up holding the host of the last node read.
     */
    var host = ""

    private val customLongToast: CustomLongToast = CustomLongToast()

    /**
     * A separate main-looper handler for the banner auto-scroll, so that its callbacks can be
     * removed without touching the upload task.
     */
    private val bannerHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Returns the lazily created root; the inflater and container arguments are not used.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.paddingTopView(R.id.fragment_dr_re)
        (activity as? MainActivity)?.paddingBottomView(R.id.recyclerview_url)

        // The pref_speed_enabled setting is forced to true each time the view is created,
        // replacing any stored value.
        MmkvManager.encodeSettings("pref_speed_enabled", true)

        // Routing rules are reset to preset 0 on every view creation; this is the same preset that
        // the second button of routingModeDialog applies.
        SettingsManager.resetRoutingRulesetsFromPresets(requireContext(), 0)

        serverStatusImg = binding.serverStatusImg
        fragDrawerLayout = binding.fragDrawerLayout//侧边栏

        // 打开左侧侧边栏
        binding.menuIcon.setOnClickListener {
            fragDrawerLayout.open() // 打开侧边栏
        }
        binding.drawerFragment.drawerToolbar.setNavigationOnClickListener {
            fragDrawerLayout.close() // 关闭侧边栏
        }

        // 签到
        binding.signInLayout.setOnClickListener {
            signIn()
        }

        // 启动/关闭
        binding.startServerLayout.setOnClickListener {
            // Acts as a toggle: checkVpnPermission stops the service when it is already running
            // and otherwise starts the connect flow.
            checkVpnPermission() // 这一步会动态检查VPN的允许状态
        }

        binding.userCenter.setOnClickListener {
            // Logged-in users go to the user center; everyone else is sent to the login page.
            if (Utils.loginStatus) {
                startActivity(
                    Intent(
                        requireActivity(),
                        UserCenterActivity::class.java
                    )
                )
            } else {
                startActivity(
                    Intent(
                        requireActivity(), LoginActivity::class.java
                    )
                )
            }
        }

        // 续费订阅
        binding.userVip.setOnClickListener {
            openVipPage()
        }

        // 推荐，朋友圈
        binding.userRecommend.setOnClickListener {
            startActivity(Intent(requireContext(), ShareActivity::class.java))
        }

        // 选择服务器
        binding.selectServerLayout.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    RoutingActivity::class.java
                )
            )
        }

        // 路由模式
        binding.routingMode.setOnClickListener {
            routingModeDialog()
        }

        // 主页面活动按钮
        binding.mainTopEventLayout.setOnClickListener {
            openVipPage()
            // The event banner stays hidden after one tap for the rest of this view;
            // showActiveNewEvent can show it again the next time the view is created.
            binding.mainTopEventLayout.visibility = GONE
        }

        // The isRunning observer's branches use serverStatusImg and fragDrawerLayout, which is why
        // both are assigned before this call.
        setupViewModel()

        initScreenWidth()
        showActiveEvent()
        showActiveNewEvent()
        initDrawerAppList()
        checkIsSignIn()
        initAdImg()


        // Shows the locally stored expiry at once; updateUserData replaces it when the server
        // responds.
        updateUserTime(Utils.expireTime)
        updateTip()
        requestNotifyDialog()
        initPageAds()
    }

    // 刷新所选服务器、路由模式与用户数据
    override fun onResume() {
        super.onResume()
        // A missing selection falls back to the same auto-select marker, so both cases show the
        // auto_select label and the default icon.
        val selectServerName = mmkv.decodeString("select_server") ?: "智能选择"
        if (selectServerName == "智能选择") {
            binding.tvRegion.text = getString(R.string.auto_select)
            binding.img.setImageResource(R.drawable.ic_stat_name)
        } else {
            binding.tvRegion.text = selectServerName
            binding.img.setImageResource(
                Utils.getImgResId(selectServerName)
            )
        }

        // A routing_mode of 0 shows the routing_mode_speed label; any other value shows
        // routing_mode_safe.
        if (MmkvManager.decodeSettingsInt("routing_mode", 0) == 0) {
            binding.routingModeTv.text = getString(R.string.routing_mode_speed)
        } else {
            binding.routingModeTv.text = getString(R.string.routing_mode_safe)
        }
        // Runs on every resume, so coming back from the login, VIP or other pages re-queries the
        // account and refreshes the expiry display.
        updateUserData()
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered guard keeps repeated onStart calls from registering the same subscriber
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the upload loop here stops it from touching a destroyed view; the handler
        // itself outlives the view.
        uploadTask?.let {
            handler.removeCallbacks(it)
            uploadTask = null // 释放任务引用
        }
        binding.serverAnim.stopRotation() // 停止旋转动画
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) } // 停止顶部广告轮播

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaymentSuccessEvent(event: PaymentSuccessEvent) {
        // After a payment the account is queried again, so the new expiry shows without leaving
        // the page.
        updateUserData()//通知更新用户数据
    }

    /**
     * Runs the connect flow once permission is settled. It shows the connecting animation and
     * requests the node list, then leaves the actual start to the first successful ping or to the
     * transfer fallback. The running state comes back later through isRunning, not from this
     * method.
     */
    private fun startService() {
        binding.serverStatusTv.text = "正在连接..."
        binding.serverAnim.visibility = VISIBLE
        binding.serverAnim.isClicked = true
        binding.serverAnim.startDotAnimation()
        // 定义变量
        var url = ""
        var uuid = ""
        var proxy = ""


        // prepareService answers with "-1" when the request fails, or with a JSON body whose
        // data.data array lists candidate nodes.
        Requests
            .prepareService(this@MainFragment, object : PostCallback {
                override fun onPostComplete(result: String) {
                    // 请求完成后更新 UI
                    Log.d("com.renlebex.network", "节点结果: $result")
                    // "-1" is the request layer's failure marker: the user is told the network
                    // failed and the UI returns to the disconnected state.
                    if (result == "-1") {
                        Log.d("com.renlebex.network", "onPostComplete: 获取失败")
                        customLongToast.show(
                            requireContext(),
                            "网络异常，请重新连接",
                        )
                        serviceNoConnect()
                    } else {
                        Log.d("com.renlebex.network", "onPostComplete: 获取成功")
                        try {
                            // Both flags are read and written only on the main thread, because
                            // realPingTest delivers its callbacks there and the fallback runs on
                            // the main looper. That lets the first successful ping and the
                            // fallback exclude each other without locks.
                            var vmess = false
                            var checked = false
                            // 3 秒内没有可用节点时执行中转
                            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                                override fun run() {
                                    if (!checked && !vmess) {
                                        startTransfer(url, uuid, proxy)//执行中转设置
                                    }
                                }
                            }, 3000)
                            // The node list sits two levels deep, at data.data; a body without it
                            // throws into the catch below.
                            val jsonObject =
                                JSONObject(result).getJSONObject("data")//解析json对象获取数组；
                            val serversArray = jsonObject.getJSONArray("data");
                            // At most the first five nodes are pinged: 8 entries give a limit of
                            // 5, and 2 entries give 2.
                            val limit = minOf(serversArray.length(), 5) // 防止越界
                            for (i in 0 until limit) {
                                val server = serversArray.getJSONObject(i) // 获取每个服务器节点对象
                                // The keys content, porxy, host and language fill url, proxy, host
                                // and uuid.
                                url = server.getString("content")
                                proxy = server.getString("porxy")
                                host = server.getString("host")
                                uuid = server.getString("language")
                                // Takes a snapshot of this iteration's values. url, uuid and proxy
                                // are shared vars that later iterations overwrite, and the ping
                                // callback runs afterwards, so it must use these copies to start
                                // the node it actually pinged.
                                val (nodeUrl, nodeUuid, nodeProxy) = Triple(url, uuid, proxy)
                                realPingTest(url, object : PingCallBack {
                                    override fun onPingComplete(delay: Long) {
                                        // ping 完成时执行的代码
                                        if (delay != -1L && !checked && !vmess) {
                                            checked = true
                                            // The fifth argument is empty here, whereas
                                            // startTransfer passes the transfer domain in that
                                            // position.
                                            V2RayServiceManager.startVService(
                                                requireContext(),
                                                nodeUrl,
                                                nodeUuid,
                                                nodeProxy,
                                                "",
                                                true
                                            )
                                            vmess = true
                                        }
                                    }
                                }) // 调用 pingTest 函数

                            }

                        } catch (e: Exception) {
                            // The body was not a node list, so the UI returns to disconnected and
                            // the body's msg is read to tell the user why.
                            Log.d("com.renlebex.network", "解析节点json失败: ${e.message}")
                            serviceNoConnect()
                            try {
                                val jsonObject = JSONObject(result)
                                val msg = jsonObject.getString("msg")
                                // An expired-membership message gets a renewal dialog that opens
                                // the VIP page; any other msg is shown as a toast, and a body
                                // without msg falls to the generic toast below.
                                if (msg == "用户已过期") {
                                    Utils.showDialog(
                                        requireContext(),
                                        "会员已到期",
                                        "请前往续费后继续使用；\n现在续费享受超高优惠；",
                                        "续费"
                                    ) { dialogInterface: View? ->
                                        openVipPage()
                                    }
                                } else {
                                    customLongToast.show(
                                        requireContext(),
                                        "连接失败，$msg"
                                    )
                                }
                            } catch (e: Exception) {
                                // 处理异常
                                customLongToast.show(
                                    requireContext(),
                                    "解析异常，请重试"
                                )
                            }
                        }
                    }
                }
            })
    }

    private fun setupViewModel() {
        // isRunning drives everything about a live connection. true sets the connected UI,
        // restarts the upload loop and may show the ad dialog; false sets the disconnected UI and
        // stops the loop.
        mainViewModel.isRunning.observe(viewLifecycleOwner) { isRunning ->
            if (isRunning) {
                serviceIsConnect()
                // 连接后启用定时上传任务
                uploadTask?.let { handler.removeCallbacks(it) } // 移除之前的任务
                // Each run uploads the encrypted Utils.vpnData unless the drawer is open, then
                // reschedules itself 5000 ms later, so the loop keeps going until its callbacks
                // are removed.
                uploadTask = object : Runnable {
                    override fun run() {
                        if (!Utils.isDrawerOpen(fragDrawerLayout)) {
                            // 每隔 5 秒上传 VPN 数据
                            val dataEnCode = AESCrypto.encrypt(Utils.vpnData)
                            Requests.relyVpnData(
                                requireActivity(),
                                dataEnCode,
                                object : PostCallback {
                                    override fun onPostComplete(result: String) {
                                        Log.d("com.renlebex.network", "负载信息反馈:$result")
                                    }
                                })
                        }
                        // Rescheduling also happens when the upload was skipped, so uploads resume
                        // within 5 seconds of closing the drawer.
                        handler.postDelayed(this, 5000)
                    }
                }
                // The first run is posted immediately rather than after 5 seconds.
                handler.post(uploadTask!!) // 启动上传任务

                // The ad dialog is checked on every change to running, not only the first one.
                showAdDialog()
            } else {
                serviceNoConnect()

                // 断开时禁用定时任务
                uploadTask?.let {
                    handler.removeCallbacks(it)
                    uploadTask = null
                }
            }
        }
        // getIsLoggedOut may return null, and then no observer is attached. A true value re-runs
        // updateUserData, which picks the account or visitor branch from Utils.loginStatus at that
        // moment.
        mainViewModel.getIsLoggedOut()?.observe(viewLifecycleOwner) {
            if (it == true) {
                updateUserData()
            }
        }

        mainViewModel.startListenBroadcast()
        mainViewModel.initAssets(requireActivity().assets)
    }

    // 对单个节点进行真连接ping测试
    private fun realPingTest(content: String, pingCallBack: PingCallBack) {
        // Building the config and running the ping both happen on the IO dispatcher; only the
        // callback moves back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val guid = MmkvManager.decodeSettingsString(AppConfig.PREF_CURR_SUB_GUID)
            // Without a current subscription GUID the callback is never invoked for this node, so
            // neither success nor failure is reported, and the 3-second fallback in startService
            // is what proceeds.
            if (guid != null) {
                // Builds a VMESS profile whose server is the node content, on AppConfig.NODE_PORT,
                // attached to the current subscription.
                val profile = ProfileItem()
                profile.server = content
                profile.remarks = "1111"
                profile.configType = EConfigType.VMESS
                profile.port = AppConfig.NODE_PORT
                profile.subscriptionId = guid
                val ping = startRealPing(profile)
                withContext(Dispatchers.Main) {
                    Log.d("com.renlebex.network", "realPingTest: ping= $ping")
                    pingCallBack.onPingComplete(ping)  // 在主线程中回调结果
                }
            } else {
                Log.d("com.renlebex.network", "realPingTest $guid: ")
            }
        }
    }

    // 运行真连接ping测试
    private fun startRealPing(config: ProfileItem): Long {
        // 获取 V2Ray 配置
        val result =
            V2rayConfigManager.getV2rayConfig4Speedtest(requireContext(), config)
        // -1 is the same failure value that onPingComplete checks, so a config that cannot be
        // built counts as an unreachable node.
        if (!result.status) {
            return -1
        }

        // 执行真实的 ping 测试并返回结果
        return SpeedtestManager.realPing(result.content)
    }

    // 获取中转服务器并启动服务
    private fun startTransfer(content: String, language: String, proxy: String) {
        // Empty content means no node was parsed, so there is nothing to pair with a transfer
        // server.
        if (content == "") {
            return
        }
        Log.d("com.renlebex.network", "onPostComplete: 执行中转")
        Requests
            .prepareTransfer(this@MainFragment, object : PostCallback {
                override fun onPostComplete(result: String) {
                    try {
                        val jsonObject = JSONObject(result)
                        val serversArray = jsonObject.getJSONArray("data");
                        Log.d("com.renlebex.network", "中转数据: $serversArray")
                        // Only the first transfer entry is used. An empty array leaves the loop
                        // with nothing to do, and the service is not started.
                        val limit = minOf(serversArray.length(), 1) // 防止越界
                        for (i in 0 until limit) {
                            val server = serversArray.getJSONObject(i) // 获取每个服务器节点对象
                            // The node's content, language and proxy are reused, and only the
                            // transfer server's domain is added.
                            val domain = server.getString("server")
                            // 返回中转域名和uuid，并传至服务层更换适配
                            V2RayServiceManager.startVService(
                                requireContext(),
                                content,
                                language,
                                proxy,
                                domain,
                                true
                            )
                        }
                    } catch (e: Exception) {
                        Log.d("com.renlebex.network", "onPostComplete: 中转解析json失败")
                        e.printStackTrace()
                        // A transfer response that fails to parse resets the UI to disconnected
                        // and shows a retry toast.
                        serviceNoConnect()
                        customLongToast.show(requireContext(), "解析异常，请重试")
                    }
                }
            })


    }

    private fun openVipPage() {
        startActivity(Intent(requireActivity(), VipActivity::class.java))
    }

    // 获取用户信息
    private fun updateUserData() {
        // Account users are re-authenticated with their stored credentials; everyone else goes
        // through visitor registration.
        if (Utils.loginStatus) {
            Requests
                .login(
                    requireActivity(),
                    Utils.username,
                    Utils.password,
                    Utils.getDeviceID(),
                    "001",
                    "4.2.27",
                    Utils.getIP(),
                    true,
                    object : PostCallback {
                        override fun onPostComplete(result: String) {
                            try {
                                val jsonObject = JSONObject(result)
                                val code = jsonObject.getInt("code")
                                when (code) {
                                    // These codes end the session. Local user data and the view
                                    // model's login state are cleared and the service is stopped
                                    // before the dialog, and return skips the data parsing below.
                                    5000, 4014, 4012 -> {
                                        Utils.clearUserInform()
                                        mainViewModel.logout()
                                        V2RayServiceManager.stopVService(requireContext())
                                        Utils.showDialog(
                                            requireContext(),
                                            "已在别处登录",
                                            "账号最多可登录两台设备，如不是本人操作，请立即修改密码！",
                                            "知道了"
                                        ) { dialogInterface ->

                                        }
                                        return
                                    }

                                    else -> {}
                                }
                                val dataEn =
                                    jsonObject.getString("data")//获取data;
                                // data is an encrypted payload, and decrypt must yield a
                                // JSONObject here. Any other result throws on the cast and lands
                                // in the catch, which leaves the stored user data unchanged.
                                val userData = AESCrypto.decrypt(dataEn) as JSONObject
                                Log.d("com.renlebex.network", "用户信息已获取")
                                val token = userData.getString("token");
                                val expireTime = userData.getString("expired_time");
                                val name = userData.getString("name");
                                val password = userData.getString("password");
                                val recommendSum =
                                    userData.getInt("recommend_sum");
                                val recommendHours =
                                    userData.getLong("recommend_hours");
                                // The new name, password, expiry and recommendation counters are
                                // written to MMKV before the in-memory login state and token are
                                // updated.
                                mmkv.encode("username", name)
                                mmkv.encode("password", password)
                                mmkv.encode("expire_time", expireTime)
                                mmkv.encode("recommend_sum", recommendSum)
                                mmkv.encode("recommend_hours", recommendHours)
                                updateUserTime(expireTime)
                                Utils.loginStatus = true
                                Utils.token = token
                                Requests.getUrl(requireActivity())
                            } catch (e: Exception) {
                                Log.d("com.renlebex.network", "用户登录报错: ${e.message}")
                            }
                        }
                    })
        } else {
            Requests.initVisitor(
                requireActivity(),
                requireContext(),
                object : PostCallback {
                    override fun onPostComplete(result: String) {
                        Log.d("com.renlebex.network", "访客: $result")
                        try {
                            val jsonObject = JSONObject(result)
                            // Visitor responses carry expired_time and new_user at the top level,
                            // with no decryption step.
                            val expireTime = jsonObject.getString("expired_time")
                            val newUser = jsonObject.getInt("new_user")
                            // The install greeting runs before the expiry display is updated, from
                            // the same response.
                            userInstallTip(newUser)
                            updateUserTime(expireTime)
                            Requests
                                .getUrl(requireActivity())
                        } catch (e: Exception) {
                            Log.d("com.renlebex.network", "访客登录报错: ${e.message}")
                        }
                    }
                })
        }
    }

    // 更新用户到期时间
    private fun updateUserTime(expireTime: String) {
        // The input must match yyyy-MM-dd HH:mm:ss; text that does not parse makes parse throw
        // ParseException, so the ?: return only covers a null result.
        val inputFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // 解析输入的到期时间字符串
        val expirationDate: Date = inputFormat.parse(expireTime) ?: return // 如果没有到期时间则返回
        val currentTime = System.currentTimeMillis()
        // 计算剩余时间
        val remainingTime = expirationDate.time - currentTime
        // Worked example: 90061 s left gives days = 1 and shows "1 天". 3725 s left gives days = 0,
        // hours 1, minutes 2 and seconds 5, and shows "01:02:05".
        if (remainingTime > 0) {
            // 将剩余时间转换为秒
            val remainingSeconds = remainingTime / 1000
            var time: String
            // A remainingTime of 1 to 999 ms truncates to 0 seconds and falls through to 00:00:00.
            if (remainingSeconds > 0) {
                // 计算剩余天数、小时、分钟和秒
                val days = remainingSeconds / 60 / 60 / 24
                // 剩余天数大于0直接显示天
                time = if (days > 0) {
                    "$days 天"
                } else {
                    val hours =
                        remainingSeconds / 60 / 60 % 24
                    val minutes = remainingSeconds / 60 % 60
                    val seconds = remainingSeconds % 60
                    // 格式化剩余时间为 "HH:mm:ss"
                    String.format("%02d:%02d:%02d", hours, minutes, seconds)
                }
            } else {
                time = "00:00:00"
            }
            binding.fragUserTime.text = time
        } else {
            // An expiry that is now or already past shows zero.
            binding.fragUserTime.text = "00:00:00"
        }
    }

    // 安装后提示
    private fun userInstallTip(newUser: Int) {
        // newUserBool makes this a one-time greeting: it is set after either branch, so later
        // calls do nothing.
        if (!mmkv.decodeBool("newUserBool", false)) {
            if (newUser == 1) {
                mmkv.encode("newUser", newUser)
                Utils.showDialog(
                    requireContext(),
                    "恭喜获得免费会员",
                    "欢迎来到黑洞 加速器，免费会员已到账，一键连接享受游戏、视频、应用等极速吧!",
                    "快快收下"
                ) { dialogInterface ->

                }
            } else {
                customLongToast.show(
                    requireActivity(),
                    "尊敬的老用户，欢迎回来。"
                )
            }
            mmkv.encode("newUserBool", true)
        }
    }

    // 连接成功
    private fun serviceIsConnect() {
        // Connected state: the status text invites a disconnect, the drawer label turns green, the
        // button shows the stop icon, and the connecting animation started by startService is
        // hidden.
        binding.serverStatusTv.text = "点击断开"
        binding.drawerFragment.drawerServeStateTv.text = getString(R.string.is_connect_tip)
        binding.drawerFragment.drawerServeStateTv.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.light_green
            )
        )
        serverStatusImg.setImageResource(R.drawable.stop)

        binding.serverAnim.visibility = GONE
        binding.serverAnim.stopRotation()
    }

    // 未连接
    private fun serviceNoConnect() {
        // Disconnected state, which every failed connect path also uses: the status text invites a
        // connection, the drawer label turns amber, the start icon returns, and the animation is
        // hidden.
        binding.serverStatusTv.text = "点击连接"
        binding.drawerFragment.drawerServeStateTv.text = getString(R.string.no_connect_tip)
        binding.drawerFragment.drawerServeStateTv.setTextColor(
            Color.parseColor(
                "#F2AA36"
            )
        )
        serverStatusImg.setImageResource(R.drawable.start)

        binding.serverAnim.visibility = GONE
        binding.serverAnim.stopRotation()
    }

    /**
     * 根据屏幕宽度动态设置控件大小
     */
    @SuppressLint("SuspiciousIndentation")
    private fun initScreenWidth() {
        // Portrait example: a screen 1080 px wide at density 3 gives 1080 / 3 × 0.8 = 288 dp,
        // which is an 864 px square. Landscape always uses 250 dp, which is 750 px at the same
        // density.
        val mainRel = binding.mainRel
        val screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels

        val isLandscape = screenWidth > screenHeight
        val (width, height) = if (isLandscape) {
            250f to 250f//横屏状态下的高度
        } else {
            // The square's side is 80% of the screen width, computed in dp and converted back to
            // pixels below.
            val size = screenWidth / resources.displayMetrics.density * 0.8f
            size to size
        }

        mainRel.layoutParams.apply {
            this.width = (width * resources.displayMetrics.density).toInt()
            this.height = (height * resources.displayMetrics.density).toInt()
        }
        // 要确保变化生效，需要通知 布局 进行重新布局
        mainRel.requestLayout() // 强制重新布局
    }

    /**
     * 初始化抽屉布局中的应用列表
     * 显示远程数据
     */
    private fun initDrawerAppList() {
        val recyclerView = binding.drawerFragment.recyclerviewUrl
        // 设置适配器
        adapterUrl = NavigateAdapter(emptyList(), requireContext())
        recyclerView.adapter = adapterUrl

        // 使用 GridLayoutManager 来实现网格布局
        val layoutManager =
            GridLayoutManager(
                requireContext(),
                2,
                GridLayoutManager.VERTICAL,
                false
            )
        // Two columns with vertical scrolling.
        recyclerView.layoutManager = layoutManager

        // 获取远程数据并更新列表
        fetchRemoteData()
    }

    /**
     * 远程获取数据
     */
    private fun fetchRemoteData() {
        // 网络请求获取数据
        Requests
            .getAdList(viewLifecycleOwner, object : PostCallback {
                override fun onPostComplete(result: String) {
                    try {
                        val jsonObject = JSONObject(result)
                        val code = jsonObject.getInt("code")
                        // 1000 is the success code, and its data is an encrypted array of link
                        // entries.
                        if (code == 1000) {
                            val dataEn =
                                jsonObject.getString("data")//获取data;
                            val listApps = AESCrypto.decrypt(dataEn) as JSONArray
                            val apps = mutableListOf<NavigateItem>()
                            for (i in 0 until listApps.length()) {
                                val jsonApp =
                                    listApps.getJSONObject(i)
                                Log.d("com.renlebex.network", "fetchRemoteData: $jsonApp")
                                // The opt readers give 0 or an empty string for missing keys, so
                                // incomplete entries still produce items. The title is read from
                                // the key "tittle", and icon_res_id is passed as the icon URL.
                                val id = jsonApp.optInt("id")
                                val title = jsonApp.optString("tittle")
                                val iconResId = jsonApp.optString("icon_res_id")
                                val url = jsonApp.optString("url")
                                apps.add(
                                    NavigateItem(
                                        id = id,
                                        title = title,
                                        url = url,
                                        iconUrl = iconResId
                                    )
                                )
                            }
                            // 更新适配器的数据
                            adapterUrl.updateData(apps)
                        } else {
                            // 请求失败时提示返回的消息
                            val msg = jsonObject.optString("msg");
                            // Any other code shows the server's msg, which is empty when the key
                            // is absent.
                            customLongToast.show(
                                requireContext(),
                                msg
                            )
                        }

                    } catch (e: Exception) {
                        customLongToast.show(
                            requireContext(),
                            e.message
                        )
                    }
                }
            })

    }

    /**
     * 路由模式提示
     */
    private fun routingModeDialog() {
        // The first button applies preset 2 and shows routing_mode_safe; the second applies preset
        // 0 and shows routing_mode_speed. onResume later relabels from the routing_mode setting.
        Utils.showDialog(requireContext(),
            "提醒",
            getString(R.string.routing_context),
            getString(R.string.routing_mode_safe),
            getString(R.string.routing_mode_speed), { dialogInterface: View ->
                SettingsManager.resetRoutingRulesetsFromPresets(requireContext(), 2)
                binding.routingModeTv.text = getString(R.string.routing_mode_safe)
            }, { dialogInterface: View ->
                SettingsManager.resetRoutingRulesetsFromPresets(requireContext(), 0)
                binding.routingModeTv.text = getString(R.string.routing_mode_speed)
            })
    }

    /**
     * 查询是否有活动
     */
    private fun showActiveEvent() {
        Requests
            .getActiveEvent(requireActivity(), object : PostCallback {
                override fun onPostComplete(result: String) {
                    try {
                        val jsonObject = JSONObject(result)
                        val dataEn =
                            jsonObject.getString("data")
                        val listActive = AESCrypto.decrypt(dataEn) as JSONArray
                        // Every event whose start-to-end window contains the current time opens
                        // its own dialog, so two active events give two dialogs; each button leads
                        // to the VIP page.
                        for (i in 0 until listActive.length()) {
                            val jsonEvent =
                                listActive.getJSONObject(i)
                            val title = jsonEvent.getString("title")
                            val message = jsonEvent.getString("message")
                            val start = jsonEvent.getString("start")
                            val end = jsonEvent.getString("end")
                            if (Utils.isCurrentTimeBetween(start, end)) {
                                Utils.showEventDialog(
                                    requireContext(),
                                    title,
                                    message, "知道了"
                                ) {
                                    openVipPage()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.d("com.renlebex.network", "获取活动事件报错: ${e.message}")
                    }
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restartEvent(restartServer: RestartServer) {
        // Delegates to the private restart so that the event and a direct call share one path.
        this.restartServer()
    }

    /**
     * 重启 VPN
     */
    private fun restartServer() {
        // When the service is running, it is stopped and the coroutine suspends until isRunning
        // becomes false, then waits 200 ms. Without that wait, checkVpnPermission would still see
        // a running service and only stop it again instead of starting it.
        if (mainViewModel.isRunning.value == true) {
            V2RayServiceManager.stopVService(requireContext())
            lifecycleScope.launch {
                // asFlow emits the current value first, so a service that has already stopped
                // passes at once.
                mainViewModel.isRunning.asFlow().first { !it } // 等待上一轮服务停止
                delay(200) // 为了防止开启过快
                checkVpnPermission()
            }
        } else {
            checkVpnPermission()
        }
    }

    /**
     * 检查VPN权限
     */
    private fun checkVpnPermission() {
        // A running service turns this into a stop action; the connect path below only runs when
        // the service is stopped.
        if (mainViewModel.isRunning.value == true) {
            V2RayServiceManager.stopVService(requireContext())
            return
        }
        // A missing pref_mode counts as VPN mode; any other value skips VPN consent and starts
        // directly.
        val vpnMode = MmkvManager.decodeSettingsString("pref_mode") ?: "VPN"
        when (vpnMode) {
            "VPN" -> {
                // prepare returns null when consent is already granted, so startService runs
                // without the system dialog.
                val intent = VpnService.prepare(requireContext())
                if (intent == null) {
                    startService()
                } else {
                    requestVpnPermission.launch(intent)
                }
            }

            else -> {
                startService() // 启动本地代理服务
            }
        }
    }

    // 拒绝VPN权限提示
    private fun noVpnPermissionDialog() {
        Utils.showDialog(requireContext(), getString(R.string.Tips), getString(R.string.vpn_tip),
            getString(R.string.Reauthorization)
        ) {
            // The consent intent is prepared again so the user can retry from the dialog.
            val intent = VpnService.prepare(requireContext())
            requestVpnPermission.launch(intent)
        }
    }

    // 签到
    private fun signIn() {
        // checkIsSignIn has marked today as done, so only a notice is shown and no request is
        // sent.
        if (signInStateBool) {
            Utils.showDialog(
                requireContext(),
                "温馨提示",
                "今天已经签到过了，明日再来哦",
                "知道了"
            ) { dialogInterface ->

            }
            return
        }

        // 显示进度对话框
        (activity as? MainActivity)?.showProgressDialog()
        Requests
            .signIn(this, object : PostCallback {
                override fun onPostComplete(result: String) {
                    try {
                        val jsonObject = JSONObject(result)
                        val code = jsonObject.getInt("code")
                        val msg = jsonObject.getString("msg")
                        // 1000 means success: the reward dialog is shown, account data is
                        // refreshed for the new expiry, and the check runs again so that the label
                        // and flag switch to the signed-in state.
                        if (code == 1000) {
                            signInSuccessDialog()
                            updateUserData()//通知更新用户数据
                            checkIsSignIn()
                        } else {
                            signInErrorDialog(msg)
                        }
                        // 隐藏进度对话框
                        (activity as? MainActivity)?.hideProgressDialog()
                    } catch (e: Exception) {
                        Log.d("com.renlebex.network", "签到报错: ")
                        // 隐藏进度对话框
                        (activity as? MainActivity)?.hideProgressDialog()
                        // The progress dialog is hidden on every path, including a parse error,
                        // whose message is shown.
                        signInErrorDialog(e.message)
                    }
                }
            })

    }

    // 检查是否签到
    private fun checkIsSignIn() {
        Requests
            .checkSignIn(this, object : PostCallback {
                override fun onPostComplete(result: String) {
                    try {
                        val jsonObject = JSONObject(result)
                        val dataEn =
                            jsonObject.getString("data")
                        val signInData = AESCrypto.decrypt(dataEn) as JSONObject
                        val remainingSeconds =
                            signInData.getLong("remaining_seconds")
                        // Zero remaining seconds means today's sign-in is still open; any other
                        // value marks it as done.
                        if (remainingSeconds == 0L) {
                            signInStateBool = false
                            binding.signInState.text = "每日签到"
                        } else {
                            signInStateBool = true
                            binding.signInState.text = "明日再来"
                        }

                    } catch (e: Exception) {
                        Log.d("com.renlebex.network", "检查是否签到报错: ${e.message}")
                    }
                }
            })
    }

    // 签到成功
    private fun signInSuccessDialog() {
        Utils.showDialog(
            requireContext(),
            "签到成功",
            "快去体验神奇的互联网吧",
            "收下奖励"
        ) { dialogInterface ->

        }
    }

    // 签到失败
    private fun signInErrorDialog(msg: String?) {
        Utils.showDialog(
            requireContext(),
            "签到失败",
            "错误信息：$msg",
            "知道了"

        ) { dialogInterface ->

        }
    }

    // 展示广告
    private fun showAdDialog() {

        // The dialog appears only when ad_show is nonzero and ad_start is true. Utils.currentState
        // chooses between the first and the second set of image and link keys.
        if (mmkv.decodeInt("ad_show") != 0) {
            if (mmkv.decodeBool("ad_start")) {
                val dialog = Dialog(requireContext())
                dialog.setContentView(R.layout.ad_dialog)
                val qrSaveImg = dialog.findViewById<ImageView>(R.id.qr_save_img)
                val currentState = Utils.currentState
                // 此处 更改网络地址，采用代理同样更改
                if (currentState) {
                    loadImage(mmkv.decodeString("ad_url") ?: "", qrSaveImg)
                } else {
                    loadImage(mmkv.decodeString("ad_url_2") ?: "", qrSaveImg)
                }
                // Tapping the image opens the link from the same key set and closes the dialog.
                qrSaveImg.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW)
                    if (currentState) {
                        intent.data = Uri.parse(mmkv.decodeString("ad_intent_url"))
                    } else {
                        intent.data = Uri.parse(mmkv.decodeString("ad_intent_url_2"))
                    }

                    startActivity(intent)
                    dialog.dismiss()
                }
                // 调整对话框大小
                val window: Window? = dialog.window
                // A transparent background at full width lets the ad layout define the visible
                // shape.
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ) // 宽度和高度
                dialog.show()

            }
        }


    }

    /**
     * A cached file is loaded directly. Otherwise the image is cached on the IO dispatcher first,
     * and whatever cacheImage returns is handed to Glide on the main thread.
     */
    private fun loadImage(imageUrl: String, imageView: ImageView) {
        val cachedImagePath = ImageCacheManager.getCachedImagePath(requireContext(), imageUrl)
        if (cachedImagePath != null) {
            // 如果缓存中存在图片，直接加载
            Glide.with(this)
                .load(File(cachedImagePath))
                .into(imageView)
        } else {
            // 否则缓存图片
            lifecycleScope.launch(Dispatchers.IO) {
                val cachedPath = ImageCacheManager.cacheImage(requireContext(), imageUrl)
                withContext(Dispatchers.Main) {
                    // 加载图片
                    Glide.with(this@MainFragment)
                        .load(cachedPath)
                        .into(imageView)
                }
            }
        }
    }

    // 初始化广告缓存
    private fun initAdImg() {
        // Runs cacheImage ahead of time for the same URL that showAdDialog later picks from
        // Utils.currentState, so loadImage can find it through getCachedImagePath. A missing URL
        // is passed as an empty string.
        lifecycleScope.launch(Dispatchers.IO) {
            val url = if (Utils.currentState) {
                mmkv.decodeString("ad_url")//启动页广告，图片链接
            } else {
                mmkv.decodeString("ad_url_2") //启动页广告，图片链接
            }
            ImageCacheManager.cacheImage(requireContext(), url ?: "")
        }
    }

    /**
     * 温馨提示
     */
    private fun updateTip() {
        // The dialog below appears only when a userid other than "default" is stored in the UserId
        // preferences.
        val userId = requireContext()
            .getSharedPreferences("UserId", Context.MODE_PRIVATE)
            .getString("userid", "default") ?: "default"

        // 第一步：检查是否有记录检查删除
        val userInfo = requireContext()
            .getSharedPreferences("UserRegister", Context.MODE_PRIVATE)
        val isRegisterAccount = userInfo.getString("is_register_account", "null") ?: ""
        val isRegisterPassword = userInfo.getString("is_register_password", "null") ?: ""
        // The account and password line that is appended to the message and copied to the
        // clipboard when the user is logged in.
        val isRegister = "\n\n账号：${isRegisterAccount} 密码：${isRegisterPassword}"

        // 第二步：检查是否已登录（如果是，保留 isRegister 提示）
        val sharedPreferences = requireContext()
            .getSharedPreferences("UserLogin", Context.MODE_PRIVATE)
        // Logged-in users see the longer message with the account details and a
        // copy-then-open-settings button.
        val isLoggedIn =
            sharedPreferences.getBoolean("isLoggedIn", false)

        // 根据登录状态生成提示文本
        val message = if (isLoggedIn) {
            "建议您立即前往 设置->应用管理，在应用信息页面点击 存储->删除数据并清除缓存，以获得最佳体验；" +
                    "\n\n注意！！！清除数据之前，请复制您的 账号信息 方便清除数据之后进行登录；" +
                    "$isRegister"
        } else {
            "建议您立即前往 设置->应用管理，在应用信息页面点击 存储->删除数据并清除缓存，以获得最佳体验；"
        }

        // 仅当用户ID非默认时显示提示
        if ("default" != userId) {
            val button =
                if (isLoggedIn) "复制信息并前往设置" else "前往设置"
            Utils.showDialog(
                requireContext(),
                "数据优化提示",
                message,
                button
            ) { dialogInterface: View? ->
                //复制账号 密码
                if (isLoggedIn) {
                    // Copying happens before the settings page opens, so the details are still on
                    // the clipboard after app data is cleared.
                    Utils.clipboardUtil(requireContext(), isRegister)
                    customLongToast.show(
                        requireContext(),
                        "账号信息已复制到剪贴板"
                    )
                }

                //前往设置
                val intent = Intent().apply {
                    // Opens this app's own details page in the system settings.
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", requireContext().packageName, null)
                }
                startActivity(intent)
            }
        }
    }


    /**
     * 请求通知权限
     */
    private fun requestNotifyDialog() {
        // 检查是否为 Android 13 及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 检查是否已被授予
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Shown only on API 33 and above when POST_NOTIFICATIONS is not granted. The grant
                // button launches the runtime request, and requestPermissionLauncher only logs its
                // result.
                Utils.showDialog(
                    requireContext(),
                    "温馨提示",
                    "为了方便APP在通知栏显示您的连接状态和连接信息，请授予通知权限，以便体验完整功能。",
                    "取消", "授权",
                    { dialogInterface: View ->

                    },
                    { dialogInterface: View ->
                        // 请求权限
                        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }

                )
            }
        }
    }

    /**
     * 开启折扣   活动事件
     */
    private fun showActiveNewEvent() {
        Requests
            .getActiveNewEvent(requireActivity(), object : PostCallback {
                override fun onPostComplete(result: String) {
                    try {
                        val jsonObject = JSONObject(result)
                        val dataEn =
                            jsonObject.getString("data")
                        val eventData = AESCrypto.decrypt(dataEn) as JSONObject
                        Log.d("com.renlebex.network", "showActiveNewEvent: $eventData")
                        val isNewEvent =
                            eventData.getBoolean("is_new_event")
                        val message =
                            eventData.getString("message")
                        val pageMessage =
                            eventData.getString("page_message")
                        // The top banner is only made visible here, never hidden; the flag and
                        // page_message are stored either way.
                        if (isNewEvent) {
                            binding.mainTopEventLayout.visibility = VISIBLE
                            binding.eventTv.text = message
                        }
                        mmkv.encode("is_new_event", isNewEvent)
                        mmkv.encode("new_event_message", pageMessage)
                    } catch (e: Exception) {
                        Log.d("com.renlebex.network", "获取折扣活动事件报错: ${e.message}")
                    }
                }
            })
    }

    /**
     * 初始化页面广告 + 启用启动页广告配置
     */
    private fun initPageAds() {
        // Skipped entirely unless Utils.hasReachedAd() is true, which leaves the ad views as the
        // layout defines them.
        if (!Utils.hasReachedAd()) return
        Requests
            .getPageAds(requireActivity(), object : PostCallback {
                override fun onPostComplete(result: String) {
                    try {
                        val jsonObject = JSONObject(result)
                        val dataEn =
                            jsonObject.getString("data")
                        val adData = AESCrypto.decrypt(dataEn) as JSONObject
                        Log.d("com.renlebex.network", "getPageAds: $adData")
                        // 顶部轮播
                        val showTop = adData.getBoolean("show_top")
                        // 底部广告
                        val showBottom = adData.getBoolean("show_bottom")
                        // 启动页广告
                        val showStart = adData.getBoolean("show_start")

                        // Each of the three flags is handled on its own: the top carousel from
                        // top_ads, the single bottom ad from bottom_ad, and the splash ad from
                        // start_ad.
                        if (showTop) {
                            // 解析top_ads数组
                            val ads = mutableListOf<AdItem>()
                            val topAdsArray = adData.getJSONArray("top_ads")

                            for (i in 0 until topAdsArray.length()) {
                                val adObj = topAdsArray.getJSONObject(i)
                                ads.add(
                                    AdItem(
                                        title = adObj.optString("title"),
                                        image = adObj.optString("image"),
                                        jumpUrl = adObj.optString("url")
                                    )
                                )
                            }
                            showTopBanner(ads)
                        } else {
                            hideTopBanner()
                        }
                        if (showBottom) {
                            // 解析单个广告对象
                            val bottomAd =
                                adData.getJSONObject("bottom_ad")
                            val imageUrl =
                                bottomAd.optString("image")
                            val clickUrl =
                                bottomAd.optString("url")

                            showBottomAd(imageUrl, clickUrl)
                        } else {
                            hideBottomAd()
                        }
                        // The splash media is preloaded through MainActivity, and only its click
                        // URL is stored here.
                        if (showStart) {
                            val startAdObj =
                                adData.getJSONObject("start_ad")
                            val adClickUrl =
                                startAdObj.optString("ad_click_url")
                            val adMediaUrl =
                                startAdObj.optString("ad_media_url")

                            // 预加载启动页广告
                            (activity as? MainActivity)?.preloadSplashAd(adMediaUrl)
                            mmkv.putString("server_ad_click_url", adClickUrl)
                        }
                        // server_ad_enable is written on every successful parse, so a false
                        // show_start turns the splash ad off even though an earlier click URL
                        // stays stored.
                        mmkv.encode("server_ad_enable", showStart)
                    } catch (e: Exception) {
                        Log.d("com.renlebex.network", "页面广告解析失败: ${e.message}")
                        // Any parse failure hides both visible ad slots.
                        hideTopBanner()
                        hideBottomAd()
                    }
                }
            })
    }

    private fun showTopBanner(ads: List<AdItem>) {
        // An empty list is treated the same as a false show_top.
        if (ads.isEmpty()) {
            hideTopBanner()
            return
        }
        binding.topAdCard.visibility = VISIBLE
        // With the banner shown, the member info sits in a row; hideTopBanner switches it back to
        // a column.
        binding.memberInfo.orientation = LinearLayout.HORIZONTAL // 恢复水平布局
        val adapter = TopAdAdapter(ads) { item ->
            if (item.jumpUrl.isNotEmpty()) {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(item.jumpUrl))
                )
            }
        }

        binding.topAdBanner.adapter = adapter
        setupTopAdIndicator(ads.size)

        // Each call adds a page-change callback that keeps the indicator dots in step with the
        // current page.
        binding.topAdBanner.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    updateTopAdIndicator(position)
                }
            })

        // Any earlier auto-advance task is removed first, so only one chain runs.
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        // Every 3000 ms this moves to the next page and wraps: with 3 items and current item 2,
        // next is (2 + 1) % 3 = 0. With one item or none it stops rescheduling itself.
        bannerRunnable = object : Runnable {
            override fun run() {
                val count = binding.topAdBanner.adapter?.itemCount ?: 0
                if (count > 1) {
                    val next =
                        (binding.topAdBanner.currentItem + 1) % count
                    binding.topAdBanner.setCurrentItem(next, true)
                    bannerHandler.postDelayed(this, 3000)
                }
            }
        }
        bannerHandler.postDelayed(bannerRunnable!!, 3000)
    }

    private fun hideTopBanner() {
        binding.memberInfo.orientation = LinearLayout.VERTICAL // 顶部隐藏时切换成垂直布局
        binding.topAdCard.visibility = GONE
        // Dropping the dots and the runnable means that a later showTopBanner rebuilds both.
        binding.topAdIndicator.removeAllViews()
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        bannerRunnable = null
    }

    private fun showBottomAd(imageUrl: String, url: String) {
        binding.bottomAdLayout.visibility = VISIBLE
        // The bottom image is loaded straight from its URL, without the ImageCacheManager step
        // that the dialog ad uses.
        Glide.with(requireContext())
            .load(imageUrl)
            .into(binding.bottomAdImage)

        // An empty click URL makes the tap do nothing.
        binding.bottomAdLayout.setOnClickListener {
            if (url.isNotEmpty()) {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                )
            }
        }
    }

    private fun hideBottomAd() {
        binding.bottomAdLayout.visibility = GONE
    }

    /**
     * Adds one dot per ad, each 6 dp high with 3 dp margins on both sides. The first dot starts
     * selected at 18 dp wide and the others are 6 dp, which matches page 0.
     */
    private fun setupTopAdIndicator(size: Int) {
        binding.topAdIndicator.removeAllViews()
        for (i in 0 until size) {
            val indicator = View(requireContext())
            val indicatorSize =
                Utils.dp(requireContext(), if (i == 0) 18 else 6)
            val params = LinearLayout.LayoutParams(indicatorSize, Utils.dp(requireContext(), 6)).apply {
                marginStart = Utils.dp(requireContext(), 3)
                marginEnd = Utils.dp(requireContext(), 3)
            }
            indicator.layoutParams = params
            indicator.setBackgroundResource(
                if (i == 0) R.drawable.indicator_selected else R.drawable.indicator_unselected
            )
            binding.topAdIndicator.addView(indicator)
        }
    }

    private fun updateTopAdIndicator(position: Int) {
        // Resizes every dot: the one at position becomes 18 dp wide with the selected drawable,
        // and all others become 6 dp wide with the unselected one.
        for (i in 0 until binding.topAdIndicator.childCount) {
            val indicator = binding.topAdIndicator.getChildAt(i)
            val selected = i == position
            val params = indicator.layoutParams as LinearLayout.LayoutParams
            params.width = Utils.dp(requireContext(), if (selected) 18 else 6)
            params.height = Utils.dp(requireContext(), 6)
            indicator.layoutParams = params
            indicator.setBackgroundResource(
                if (selected) R.drawable.indicator_selected else R.drawable.indicator_unselected
            )
        }
    }

}
