/*
 * Android service that owns one WebSocketClient. onCreate builds the client and connects, bound
 * clients reach the instance through WebSocketBinder to restart or close the socket, and onDestroy
 * closes it. START_STICKY asks the system to recreate the service after it is killed, which runs
 * onCreate and connects again.
 */
package com.renlebex.network.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.renlebex.network.util.Utils;
import com.tencent.mmkv.MMKV;

public class WebSocketService extends Service {
    private WebSocketClient webSocketClient;
    private final IBinder binder = new WebSocketBinder();
    MMKV mmkv = MMKV.defaultMMKV();

    @Override
    public void onCreate() {
        super.onCreate();
        webSocketClient = new WebSocketClient(this);
        // 连接 WebSocket
        connectWebSocket();
        // 记录WebSocketService已创建
        Log.d("com.renlebex.network", "WebSocketService已创建");
    }

    private void connectWebSocket() {
        // The host and port are read from MMKV key SECOND_B on every call, so a restart picks up a
        // newly stored value; the device ID and app ID go in as query parameters.
        String wsUrl = "ws://" +
                mmkv.decodeString("SECOND_B",
                        "203.0.113.10:18000") +
                "/ws?device_id=" + Utils.INSTANCE.getDeviceID() + "&x_app_id=2";
        webSocketClient.startWebSocket(wsUrl);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 重启 WebSocket 连接。
     */
    public void restartWebSocket() {
        // Closing first cancels the heartbeat and any pending reconnect on the client's Handler
        // before the new connection starts.
        webSocketClient.closeWebSocket();
        connectWebSocket();
    }

    /**
     * 关闭 WebSocket 连接。
     */
    public void closeWebSocket() {
        webSocketClient.closeWebSocket();
    }


    /**
     * 销毁WebSocketService。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        webSocketClient.closeWebSocket();
        Log.d("com.renlebex.network", "WebSocketService已销毁");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public class WebSocketBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

}
