/*
 * Screens extend this class and call showProgressDialog before a request and hideProgressDialog in
 * its callback; one dialog is built per activity and reused. The service reference is filled only
 * after the asynchronous bind completes, so restartWebSocket does nothing if it is called before
 * then or after a disconnect.
 */
package com.renlebex.network.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.renlebex.network.databinding.ProgressDialogBinding;
import com.renlebex.network.service.WebSocketService;

/**
 * Base of every screen: light status bar, the progress dialog, and the bound WebSocketService
 * (bound in onCreate, unbound in onDestroy) so any screen can restart the socket.
 */
public class BaseActivity extends AppCompatActivity {
    private Dialog progressDialog;
    private WebSocketService webSocketService;

    /**
     * Keeps the reference only when the binder is the service's own binder type; any other binder
     * leaves it null.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof WebSocketService.WebSocketBinder) {
                webSocketService = ((WebSocketService.WebSocketBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSocketService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BIND_AUTO_CREATE creates the service if it is not running yet; the matching unbind is in
        // onDestroy, so each created activity holds exactly one binding.
        bindService(new Intent(this, WebSocketService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before the window goes away, so it does not outlive
        // the activity.
        hideProgressDialog();
        unbindService(connection);
        // onServiceDisconnected is not called for a normal unbind, so the reference is cleared
        // here by hand.
        webSocketService = null;
        super.onDestroy();
    }

    // 状态栏浅色模式（深色图标）
    public void setLightStatus() {
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                .setAppearanceLightStatusBars(true);
    }

    public void showProgressDialog() {
        // The dialog is built lazily on first call and kept; touching outside does not cancel it.
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(ProgressDialogBinding.inflate(getLayoutInflater()).getRoot());
            progressDialog.setCanceledOnTouchOutside(false);
            if (progressDialog.getWindow() != null) {
                // The transparent window background lets only the inflated layout show.
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        // No show on a finishing activity, and no second show while it is already up.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // 重连 WebSocket（新的 token 或账号状态）
    public void restartWebSocket() {
        if (webSocketService != null) {
            webSocketService.restartWebSocket();
        }
    }
}
