/*
 * Account settings screen with three buttons: one opens the password change screen, one opens the
 * account deletion screen, and one logs out. Logging out asks for confirmation through
 * Utils.showDialog, then sends the logout request through Requests and parses the JSON reply in
 * its callback. A reply with code 1000 counts as success. Local user data is then cleared, the VPN
 * service stopped and the WebSocket restarted, and MainActivity is brought to the front.
 */
package com.renlebex.network.activity.accountmanger;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.renlebex.network.R;
import com.renlebex.network.activity.BaseActivity;
import com.renlebex.network.activity.MainActivity;
import com.renlebex.network.handler.V2RayServiceManager;
import com.renlebex.network.ui.CustomLongToast;
import com.renlebex.network.util.Requests;
import com.renlebex.network.util.Utils;

import org.json.JSONObject;

public class AccountSettingActivity extends BaseActivity
{

    private CustomLongToast customLongToast = new CustomLongToast();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_account_setting);
        setLightStatus();

        // Pads the root by the system bar insets so edge-to-edge content stays clear of the status
        // and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.account_setting_root), (v, insets) ->
        {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Toolbar toolbar = findViewById(R.id.account_manage_toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());

        Button updatePwd = findViewById(R.id.update_password);
        updatePwd.setOnClickListener(view ->
        {
            startActivity(new Intent(this, ModifyPwdActivity.class));
        });

        Button outLogin = findViewById(R.id.out_login);
        outLogin.setOnClickListener(view -> logOut());

        Button deleteAccount = findViewById(R.id.delete_account);
        deleteAccount.setOnClickListener(view ->
        {
            startActivity(new Intent(this, DeleteAccountActivity.class));
        });

    }

    private void logOut()
    {
        // The first listener does nothing; the progress dialog and logout request run only from
        // the second listener.
        Utils.INSTANCE.showDialog(this, "退出登录",
                "退出前请牢记账号密码，避免丢失", "取消",
                "确定", view -> {}, view ->
        {
            showProgressDialog();
            Requests.INSTANCE.logOut(AccountSettingActivity.this, response ->
            {
                Log.d("com.renlebex.network", "logOut: " + response);

                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String logOutMessage = jsonObject.getString("msg");

                    // Any other code leaves the user signed in locally, and the server's msg is
                    // still shown below.
                    if(code == 1000)
                    {
                        // 退出成功：清除本地用户信息，关闭 VPN 服务，重连 WebSocket
                        Utils.INSTANCE.clearUserInform();
                        V2RayServiceManager.INSTANCE.stopVService(AccountSettingActivity.this);
                        restartWebSocket();
                        Intent intent = new Intent(AccountSettingActivity.this, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the
                        // task, finishing the screens above it instead of stacking a new copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                    // Reached for every reply that parses, success or not, so the dialog is closed
                    // and msg shown in both cases.
                    hideProgressDialog();
                    customLongToast.show(AccountSettingActivity.this, logOutMessage);

                }catch (Exception e)
                {
                    // Covers a reply that is not JSON or lacks code or msg. The dialog is still
                    // closed and the exception message shown instead.
                    hideProgressDialog();
                    customLongToast.show(AccountSettingActivity.this, e.getMessage());
                }
            });
        });
    }


}
