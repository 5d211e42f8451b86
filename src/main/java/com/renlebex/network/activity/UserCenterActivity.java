/*
 * Shows the signed-in user's account name and membership expiry, with buttons for account
 * settings, support chat, buying membership, uploading logs and the configured website. Initial
 * values come from Utils. On every resume, a logged-in user is logged in again with the stored
 * credentials, and the decrypted reply updates the expiry label and the "expire_time" entry in
 * MMKV. Log upload asks for confirmation, shows a progress dialog while it runs, and reports the
 * server's code and message in a follow-up dialog.
 */
package com.renlebex.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.renlebex.network.R;
import com.renlebex.network.activity.accountmanger.AccountSettingActivity;
import com.renlebex.network.ui.CustomLongToast;
import com.renlebex.network.util.AESCrypto;
import com.renlebex.network.util.Requests;
import com.renlebex.network.util.Utils;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity{

    private final CustomLongToast customLongToast = new CustomLongToast();
    ProgressBar userInfoProgressBar;
    TextView userVipTime;
    /**
     * Default MMKV store: the website button reads "website_url" and a successful refresh writes
     * "expire_time".
     */
    private final MMKV mmkv = MMKV.defaultMMKV();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_user_center);
        setLightStatus();
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.user_center_root), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        userInfoProgressBar = findViewById(R.id.user_info_progressBar);
        userVipTime = findViewById(R.id.user_vip_time);

        Toolbar toolbar = findViewById(R.id.user_center_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish()); // 设置返回按钮

        TextView account = findViewById(R.id.user_center_account);
        String accountText = getString(R.string.user_center_account_tv, Utils.INSTANCE.getUsername());
        account.setText(accountText);

        // Shows the expiry known at start at once; updateUserInfo replaces it when the refresh
        // succeeds.
        String userTimeText = getString(R.string.user_vip_time_tv, Utils.INSTANCE.getExpireTime());
        userVipTime.setText(userTimeText);

        Button setting = findViewById(R.id.user_center_account_manager);
        setting.setOnClickListener(v -> {
            Intent intent = new Intent(UserCenterActivity.this, AccountSettingActivity.class);
            startActivity(intent);
        });
        Button onlineBtn = findViewById(R.id.user_center_server);
        onlineBtn.setOnClickListener(v -> {
            Intent intent = new Intent(UserCenterActivity.this, OnlineActivity.class);
            startActivity(intent);
        });
        Button buyBtn = findViewById(R.id.user_center_buy_vip);
        buyBtn.setOnClickListener(v -> {
            Intent intent = new Intent(UserCenterActivity.this, VipActivity.class);
            startActivity(intent);
        });
        Button logBtn = findViewById(R.id.user_center_upload_log);
        logBtn.setOnClickListener(v -> logUpload());
        Button webBtn = findViewById(R.id.user_center_official_web);
        webBtn.setOnClickListener(v -> {
            // decodeString gives null when the key was never stored, which leads to the "no URL"
            // toast.
            String uri = mmkv.decodeString("website_url");
            if (uri != null){
                Utils.INSTANCE.openUri(UserCenterActivity.this,uri);
            }else {
                customLongToast.show(UserCenterActivity.this,"未配置URL");
            }
        });

        TextView version = findViewById(R.id.version);
        // Same version text as the version string passed to login in updateUserInfo.
        version.setText("版本号：v4.2.27");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the expiry is refreshed after returning
        // from the purchase screen.
        updateUserInfo();
    }

    private void logUpload() {
        Utils.INSTANCE.showDialog(
                this,
                getString(R.string.menu_log),
                getString(R.string.dialog_desc_log),
                "取消",
                getString(R.string.menu_log),
                view -> {
                },
                view -> {
                    // The progress dialog is hidden on the success, failure and exception paths of
                    // the callback.
                    showProgressDialog();
                    Utils.INSTANCE.uploadLogNow(this, response -> {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // Only code 1000 counts as success; any other code puts the server's
                            // msg into the failure dialog, whose first button copies that text.
                            if (code == 1000) {
                                Utils.INSTANCE.showDialog(
                                        this,
                                        "日志上传成功",
                                        getString(R.string.dialog_log_success_desc),
                                        "取消",
                                        getString(R.string.dialog_btn_connect_intercom),
                                        view1 -> {
                                        },
                                        view1 -> startActivity(new Intent(this, OnlineActivity.class))
                                );
                            } else {
                                String failedMsg = getString(R.string.toast_log_failed, msg);
                                Utils.INSTANCE.showDialog(
                                        this,
                                        "日志上传失败",
                                        failedMsg,
                                        "复制",
                                        getString(R.string.dialog_btn_connect_intercom),
                                        view1 -> {
                                            Utils.INSTANCE.clipboardUtil(this, failedMsg);
                                            customLongToast.show(this, "复制成功");
                                        },
                                        view1 -> startActivity(new Intent(this, OnlineActivity.class))
                                );
                            }
                            hideProgressDialog();
                        } catch (Exception e) {
                            Log.d("com.renlebex.network", "上传日志报错: " + e.getMessage());
                            hideProgressDialog();
                            customLongToast.show(this, e.getMessage());
                        }
                    });
                }
        );
    }

    private void updateUserInfo() {
        userInfoProgressBar.setVisibility(View.VISIBLE);
        // Only logged-in users trigger the refresh request.
        if (Utils.INSTANCE.getLoginStatus()) {
            // 重新登录以刷新用户数据
            Requests.INSTANCE.login( this,
                    Utils.INSTANCE.getUsername(),
                    Utils.INSTANCE.getPassword(),
                    Utils.INSTANCE.getDeviceID(),
                    "001",
                    "4.2.27",
                    Utils.INSTANCE.getIP(),
                    true,
                    response -> {
                        try {
                            Log.d("com.renlebex.network", "刷新用户数据: " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Any code other than 1000 leaves the label unchanged and only hides
                            // the progress bar.
                            if (code == 1000) {
                                // 获取加密的data信息
                                String encryptedData = jsonObject.getString("data");
                                // 解密并转换为JSONObject
                                JSONObject data = (JSONObject) AESCrypto.decrypt(encryptedData);
                                String expireTime = data.getString("expired_time");

                                // 拼接文字
                                String userTimeText = getString(R.string.user_vip_time_tv, expireTime);
                                userVipTime.setText(userTimeText);
                                // 保存到MMKV
                                mmkv.encode("expire_time", expireTime);
                            }
                            // Hidden here and in the catch, so the bar disappears whether parsing
                            // succeeds or fails.
                            userInfoProgressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            Log.d("com.renlebex.network", "刷新用户数据报错: " + e.getMessage());
                            userInfoProgressBar.setVisibility(View.GONE);
                            customLongToast.show(this, "数据刷新失败");
                        }
                    });
        }
    }
}
