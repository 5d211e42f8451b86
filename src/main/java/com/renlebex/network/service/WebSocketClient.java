/*
 * Keeps one authenticated WebSocket open to the server and reacts to its commands. startWebSocket
 * opens the socket and prepares a heartbeat task. The listener starts that task on open, stops it
 * on closing or failure, and on failure schedules up to ten reconnects three seconds apart.
 * Heartbeat sends and scheduled reconnects all go through one main-thread Handler, so
 * closeWebSocket can cancel both in one call. A text message with action logout, or package_info
 * reporting exp true, stops the VPN service through V2RayServiceManager.
 */
package com.renlebex.network.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renlebex.network.handler.V2RayServiceManager;
import com.renlebex.network.util.Utils;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketClient {

    private final OkHttpClient client;
    private WebSocket webSocket;
    private Context context;

    private final MMKV mmkv = MMKV.defaultMMKV();


    // 用于实现心跳机制的Handler和Runnable
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pongRunnable;

    /**
     * Counts consecutive failed attempts; onOpen resets it to zero, so the limit applies per
     * outage rather than over the client's lifetime.
     */
    private int retryCount = 0;
    private final int maxRetries = 10; // 最大重试次数
    private final long retryDelay = 3000; // 重试延迟时间（毫秒）


    public WebSocketClient(Context context) {
        // A read timeout of 0 disables it, so OkHttp does not drop the socket while it is idle
        // between heartbeats.
        client = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> {
                    Request originalRequest = chain.request();

                    // 添加 Bearer Token
                    String token = Utils.INSTANCE.getToken();
                    Request newRequest = originalRequest.newBuilder()
                            .header("Authorization", "Bearer " + token)
                            .build();

                    // 发送请求
                    return chain.proceed(newRequest);
                })
                .build();
        this.context = context;
    }

    /**
     * 启动 WebSocket 连接。
     */
    public void startWebSocket(String wsUrl) {
        Request request = new Request.Builder().url(wsUrl).build();
        WebSocketListenerImpl listener = new WebSocketListenerImpl();
        webSocket = client.newWebSocket(request, listener);

        // 定义心跳任务
        pongRunnable = new Runnable() {
            @Override
            public void run() {
                sendPongMessage(); // 发送心跳回应
                // Reposts itself, giving a send every 5 seconds until onClosing, onFailure or
                // closeWebSocket removes it.
                handler.postDelayed(this, 5000); // 每5秒执行一次
            }
        };

    }

    /**
     * 关闭 WebSocket 连接。
     */
    public void closeWebSocket() {
        if (webSocket != null) {
            webSocket.close(1000, "服务关闭");
            // Clearing the field makes sendPongMessage skip the send if a heartbeat still runs.
            webSocket = null;
        }
        // 同时取消心跳和 onFailure 安排的重连
        handler.removeCallbacksAndMessages(null);
    }

    // 发送心跳包
    private void sendPongMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "ping");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        if (webSocket != null) {
            webSocket.send(String.valueOf(jsonObject));
        }
        Log.d("com.renlebex.network", "send: " + jsonObject);
    }

    private class WebSocketListenerImpl extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.d("com.renlebex.network", "onOpen: WebSocket连接已打开");
            retryCount = 0;

            // 连接成功后开始发送心跳回应信息
            sendPongMessage();

            // 设置定时任务，定期发送心跳回应信息
            handler.postDelayed(pongRunnable, 5000); // 每5秒发送一次
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Log.d("com.renlebex.network", "onMessage: 收到WebSocket消息: " + text);

            //解析消息
            try {
                JSONObject jsonObject = new JSONObject(text);
                String action = jsonObject.getString("action");
                // Any other action is ignored; a message without a string action field throws
                // JSONException, which is caught below.
                if (action.equals("logout")) {
                    V2RayServiceManager.INSTANCE.stopVService(context);
                } else if (action.equals("package_info")) {
                    String packageInfoJson = jsonObject.getString("msg");
                    // The msg field holds a JSON object serialized as a string, so it is parsed a
                    // second time.
                    JSONObject packageInfo = new JSONObject(packageInfoJson);
                    boolean exp = packageInfo.getBoolean("exp");
                    if (exp) {
                        // 到期了
                        V2RayServiceManager.INSTANCE.stopVService(context);
                    }
                }
            } catch (JSONException e) {
                Log.d("com.renlebex.network", "onMessage: 忽略无法解析的消息: " + e.getMessage());
            }

        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Log.d("com.renlebex.network", "onMessage: 收到WebSocket二进制消息");
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Log.d("com.renlebex.network", "onClosing: WebSocket连接正在关闭");
            // Answers the server's close with the normal 1000 code; no reconnect is scheduled on
            // this path.
            webSocket.close(1000, null);
            handler.removeCallbacks(pongRunnable);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.d("com.renlebex.network", "onFailure: WebSocket连接失败");
            // 取消定时任务
            handler.removeCallbacks(pongRunnable);

            // 尝试重新连接
            if (retryCount < maxRetries) {
                retryCount++;
                Log.d("com.renlebex.network", "尝试重新连接WebSocket，第 " + retryCount + " 次");
                // The URL is built the same way as in WebSocketService.connectWebSocket; both must
                // change together, or reconnects will reach a different endpoint.
                handler.postDelayed(() -> startWebSocket("ws://" +
                                mmkv.decodeString("SECOND_B", "203.0.113.10:18000") +
                                "/ws?device_id=" + Utils.INSTANCE.getDeviceID() + "&x_app_id=2"),
                        retryDelay);
            } else {
                Log.e("com.renlebex.network", "已达到最大重试次数，无法连接WebSocket");
            }
        }
    }

}
