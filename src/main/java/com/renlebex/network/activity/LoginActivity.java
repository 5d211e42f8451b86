/*
 * Both buttons validate the input and then call register or login with the device id; each request
 * shows the progress dialog and hides it first thing in its callback. On code 1000, register
 * chains straight into login with the same credentials. On code 1000, login decrypts the data
 * field, stores the account values, sets the logged-in flag and reconnects the WebSocket before
 * leaving the screen. Any other code shows the server's msg, and a parse or decryption error shows
 * a generic failure toast.
 */
package com.renlebex.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.renlebex.network.databinding.ActivityLoginBinding;
import com.renlebex.network.ui.CustomLongToast;
import com.renlebex.network.util.AESCrypto;
import com.renlebex.network.util.Requests;
import com.renlebex.network.util.Utils;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

/**
 * Login and register. On success the account is stored; with action "pay" the screen returns to
 * PayActivity below it, otherwise to MainActivity.
 */
public class LoginActivity extends BaseActivity {
    private ActivityLoginBinding binding;
    private final CustomLongToast customLongToast = new CustomLongToast();
    /**
     * Default MMKV instance, where login writes the expiry and recommendation values.
     */
    private final MMKV mmkv = MMKV.defaultMMKV();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setLightStatus();
        // Edge-to-edge drawing puts content under the system bars, so the root is padded by their
        // insets.
        ViewCompat.setOnApplyWindowInsetsListener(binding.loginLayoutRoot, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        binding.loginToolbar.setNavigationOnClickListener(v -> finish());

        // 忘记密码：联系在线客服
        binding.forgetPassword.setOnClickListener(v ->
                startActivity(new Intent(this, OnlineActivity.class)));

        binding.userLgLayoutLoginButton.setOnClickListener(v -> {
            if (checkInput()) {
                login(getAccount(), getPassword());
            }
        });

        binding.userReLayoutRegisterButton.setOnClickListener(v -> {
            if (checkInput()) {
                register(getAccount(), getPassword());
            }
        });
    }

    private String getAccount() {
        // The account is trimmed but the password is not, so spaces around a password are kept.
        return binding.tieLoginUsername.getText().toString().trim();
    }

    private String getPassword() {
        return binding.tieLoginPassword.getText().toString();
    }

    private boolean checkInput() {
        // The account is checked first, so with both fields empty only the account prompt shows.
        if (getAccount().isEmpty()) {
            customLongToast.show(this, "请输入账号");
            return false;
        }
        if (getPassword().isEmpty()) {
            customLongToast.show(this, "请输入密码");
            return false;
        }
        return true;
    }

    private void register(String account, String password) {
        showProgressDialog();
        Requests.INSTANCE.register(this, account, password, Utils.INSTANCE.getDeviceID(), response -> {
            hideProgressDialog();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only code 1000 counts as success; getInt throws on a missing code, which lands
                // in the catch.
                if (jsonObject.getInt("code") == 1000) {
                    // 注册成功后直接登录
                    login(account, password);
                } else {
                    customLongToast.show(this, jsonObject.optString("msg"));
                }
            } catch (Exception e) {
                Log.d("com.renlebex.network", "注册报错: " + e.getMessage());
                customLongToast.show(this, "注册失败，请重试");
            }
        });
    }

    private void login(String account, String password) {
        showProgressDialog();
        // The same device id as in register is sent, so both requests name the same device.
        Requests.INSTANCE.login(this, account, password, Utils.INSTANCE.getDeviceID(), "001",
                "4.2.27", Utils.INSTANCE.getIP(), true, response -> {
                    hideProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") != 1000) {
                            customLongToast.show(this, jsonObject.optString("msg"));
                            return;
                        }
                        // The cast assumes data decrypts to a JSON object; a JSONArray or plain
                        // String result throws ClassCastException into the catch.
                        JSONObject data = (JSONObject) AESCrypto.decrypt(jsonObject.getString("data"));
                        Utils.INSTANCE.setToken(data.getString("token"));
                        Utils.INSTANCE.setUsername(data.getString("name"));
                        Utils.INSTANCE.setPassword(data.getString("password"));
                        // Every field is required: a missing key makes getString, getInt or
                        // getLong throw, and values stored before that point stay stored while the
                        // login flag is not set.
                        mmkv.encode("expire_time", data.getString("expired_time"));
                        mmkv.encode("recommend_sum", data.getInt("recommend_sum"));
                        mmkv.encode("recommend_hours", data.getLong("recommend_hours"));
                        Utils.INSTANCE.setLoginStatus(true);
                        // WebSocket 以新 token 重连
                        restartWebSocket();
                        customLongToast.show(this, "登录成功");
                        // A caller that opens this screen with action "pay" gets control back by a
                        // plain finish; no result is set.
                        if ("pay".equals(getIntent().getStringExtra("action"))) {
                            // 返回下层的支付页面继续购买
                            finish();
                        } else {
                            Intent intent = new Intent(this, MainActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops
                            // the screens above it instead of stacking a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        Log.d("com.renlebex.network", "登录报错: " + e.getMessage());
                        customLongToast.show(this, "登录失败，请重试");
                    }
                });
    }
}
