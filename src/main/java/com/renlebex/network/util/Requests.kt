/*
 * Gives UI code one entry point for the app's server calls. Each public method either launches a
 * coroutine on Dispatchers.Main in the given owner's lifecycleScope and hands off to a matching
 * task function, or, as initInstalled does, goes through another method that does; the launched
 * coroutine is cancelled when that owner's lifecycle is destroyed. Inputs such as JSON or query
 * strings are built on the caller's thread before the launch, and a PostCallback, where given, is
 * forwarded to the task. Shared state is the single RequestUtil and the default MMKV store, from
 * which the base address and a cached device ID are read.
 */
package com.renlebex.network.util

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.renlebex.network.handler.PostCallback
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 网络请求类，设置请求方法赋值访问路径
 */
object Requests {
    /**
     * One client instance shared by every request; checkSignInResult in this package also calls it
     * directly, outside any coroutine.
     */
    internal val requestUtil = RequestUtil()
    /**
     * Fetched when the object is first accessed, so MMKV must already be initialized by then,
     * since MMKV.defaultMMKV() throws otherwise.
     */
    internal val mmkv: MMKV = MMKV.defaultMMKV()

    /**
     * Fire-and-forget form that takes no callback, so the caller gets no completion signal; the
     * overload below forwards a PostCallback.
     */
    fun initServiceName(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            initServiceNameTask()
        }
    }

    fun initServiceName(lifecycleOwner: LifecycleOwner, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            initServiceNameTask(postCallback)
        }
    }

    /**
     * Returns the base URL saved under "FIRST_A", or the fixed default until that key is written.
     * The elvis repeats the default because decodeString is nullable even with a default. Callers
     * append paths with no leading slash, e.g. getDomain() + "api/v1/user/cooldown", so the value
     * needs its trailing "/".
     */
    internal fun getDomain(): String {
        return mmkv.decodeString("FIRST_A", "http://203.0.113.10:18000/")
            ?: "http://203.0.113.10:18000/"
    }

    /**
     * Returns HashSignUtil.createSign's result for url unchanged.
     */
    internal fun hashSignUrl(url: String): String {
        return HashSignUtil.createSign(url)
    }

    fun prepareService(lifecycleOwner: LifecycleOwner, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            prepareServiceTask(postCallback)
        }
    }

    /**
     * The body is built before launch, so host and the device ID are captured at call time, not
     * when the coroutine runs.
     */
    fun uploadNodeData(lifecycleOwner: LifecycleOwner, host: String) {
        val json = JSONObject()
        json.put("host", host)
        json.put("deviceId", Utils.getDeviceID())

        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            uploadNodeDataTask(json)
        }
    }

    fun prepareTransfer(lifecycleOwner: LifecycleOwner, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            prepareTransferTask(postCallback)
        }
    }

    fun relyVpnData(lifecycleOwner: LifecycleOwner, data: String, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            relyVpnDataTask(data, postCallback)
        }
    }

    /**
     * The task takes the callback first and the url second.
     */
    fun updateData(lifecycleOwner: LifecycleOwner, url: String, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            updateDataTask(postCallback, url)
        }
    }

    fun getApiDomain(lifecycleOwner: LifecycleOwner, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            getApiDomainTask(postCallback)
        }
    }

    fun getSocketHost(lifecycleOwner: LifecycleOwner, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            getSocketHostTask(postCallback)
        }
    }

    /**
     * Arguments arrive as context, error, owner, but the task receives error then context;
     * uploadCloud below does the same.
     */
    fun uploadTXT(context: Context, error: String, lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            uploadTXTTask(error,context)
        }
    }


    fun uploadCloud(context: Context, error: String, lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            uploadCloudTask(error,context)
        }

    }

    /**
     * Takes no callback; initInstalled uses the overload below to attach its own.
     */
    fun initIP(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            initIPTask()
        }
    }

    fun initIP(lifecycleOwner: LifecycleOwner, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            initIPTask(postCallback)
        }
    }

    /**
     * The device ID is resolved once and then cached: the first call tries DeviceUtil.getByJava(),
     * falls back to DeviceUtil.getAndroidID(context) when that returns an empty string, and stores
     * the result under "androidID". Later calls reuse the stored value and skip both lookups.
     */
    fun initVisitor(
        lifecycleOwner: LifecycleOwner,
        context: Context,
        postCallback: PostCallback
    ) {
        var androidID = mmkv.decodeString("androidID")
        if (androidID == null) {
            androidID = DeviceUtil.getByJava().ifEmpty { DeviceUtil.getAndroidID(context) }
            mmkv.encode("androidID", androidID)
        }
        // Query-style string with a fixed channel of 001; login status and IP are read at call
        // time, giving e.g. android=<id>&login_status=<int>&channel=001&ip=<ip>.
        val params =
            "android=$androidID&login_status=${Utils.getLoginStatusInt()}&channel=001&ip=${Utils.getIP()}"
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            initVisitorTask(postCallback, params)
        }
    }

    fun login(
        lifecycleOwner: LifecycleOwner,
        account: String,
        password: String,
        deviceID: String,
        channelSource: String,
        version: String,
        ip: String,
        isMobile: Boolean,
        postCallback: PostCallback
    ) {
        // Arguments are forwarded unchanged, except that in this call ip comes before version,
        // unlike the declared parameter order.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            loginTask(
                account, password, deviceID, channelSource, ip, version, isMobile, postCallback
            )
        }
    }

    fun register(
        lifecycleOwner: LifecycleOwner,
        account: String,
        password: String,
        deviceID: String,
        postCallback: PostCallback
    ) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            registerTask(
                account, password, deviceID, postCallback
            )
        }
    }

    fun payOrder(
        lifecycleOwner: LifecycleOwner,
        packageLevel: Int,
        payType: String,
        postCallback: PostCallback
    ) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            payOrderTask(packageLevel, payType, postCallback)
        }
    }

    /**
     * The task takes the callback first and the order id second.
     */
    fun getOrderResult(lifecycleOwner: LifecycleOwner, payOrder: String, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            getOrderResultTask(postCallback, payOrder)
        }
    }

    fun uploadLog(
        lifecycleOwner: LifecycleOwner,
        logContent: String,
        postCallback: PostCallback
    ) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            uploadLogTask(logContent, postCallback)
        }
    }

    fun logOut(lifecycleOwner: LifecycleOwner, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            logOutTask(postCallback)
        }
    }

    /**
     * Takes no callback, so the caller gets no completion signal from this method.
     */
    fun getUrl(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            getUrlTask()
        }
    }

    fun getNodeUrl(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            getNodeUrlTask()
        }
    }

    fun getVipList(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            getVipListTask()
        }
    }

    /**
     * Reads the device ID fresh on each call without consulting or writing the "androidID" cache
     * used by initVisitor. The ID and the owner are wrapped in InitInstalledCallback, which is
     * passed to initIP, so that callback receives the IP request's outcome instead of a
     * caller-supplied one.
     */
    fun initInstalled(lifecycleOwner: LifecycleOwner, context: Context) {
        val newAndroidID = DeviceUtil.getByJava().ifEmpty { DeviceUtil.getAndroidID(context) }
        initIP(lifecycleOwner, InitInstalledCallback(newAndroidID, lifecycleOwner))
    }

    fun modifyPwd(lifecycleOwner: LifecycleOwner, newPassword: String, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            modifyPwdTask(newPassword, postCallback)
        }
    }

    /**
     * The task takes the callback first and the password second.
     */
    fun deleteAccount(lifecycleOwner: LifecycleOwner, password: String, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            deleteAccountTask(postCallback, password)
        }
    }

    fun getActiveEvent(lifecycleOwner: LifecycleOwner, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            getActiveEventTask(postCallback)
        }
    }

    /**
     * Form-style body built before launch from the current device ID, with others inserted as
     * given.
     */
    fun referrerID(lifecycleOwner: LifecycleOwner, others: String, postCallback: PostCallback) {
        val body = "device_id=${Utils.getDeviceID()}&others=$others"
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            referrerIDTask(postCallback, body)
        }
    }


    fun signIn(lifecycleOwner: LifecycleOwner, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            signInTask(postCallback)
        }
    }


    /**
     * Launched like the other calls; checkSignInResult offers a direct string return from the
     * cooldown endpoint without a lifecycle owner.
     */
    fun checkSignIn(lifecycleOwner: LifecycleOwner, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            checkSignInTask(postCallback)
        }
    }

    fun getAdUrl(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            getAdUrlTask()
        }
    }

    fun getActiveNewEvent(lifecycleOwner: LifecycleOwner, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            getActiveNewEventTask(postCallback)
        }
    }

    fun getAdList(lifecycleOwner: LifecycleOwner, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            getAdListTask(postCallback)
        }
    }

    /**
     * Same launch pattern as getAdList; the callback is forwarded unchanged to the task.
     */
    fun getPageAds(lifecycleOwner: LifecycleOwner, postCallback: PostCallback) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            getPageAdsTask(postCallback)
        }
    }

}
