/*
 * Account deletion screen that requires the current password before asking the server to delete
 * the account. Tapping the delete layout checks that the password field is not blank, then shows a
 * warning dialog. Only that dialog's first listener shows the progress bar and calls
 * deleteAccount, which sends the password through Requests and parses the JSON reply. On code
 * 1000, local user data is cleared, the WebSocket restarted and the VPN service stopped, and
 * MainActivity is brought to the front. initDeleteTv separately builds the warning text with the
 * username coloured red.
 */
package com.renlebex.network.activity.accountmanger;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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

public class DeleteAccountActivity extends BaseActivity
{
    /**
     * Shown from confirmation until a reply is handled, and hidden again on every path through the
     * callback.
     */
    private ProgressBar progressBar;
    private final CustomLongToast customLongToast = new CustomLongToast();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_delete_account);
        setLightStatus();

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.delete_account_root), (v, insets) ->
        {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Toolbar toolbar = findViewById(R.id.delete_account_toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());

        progressBar = findViewById(R.id.delete_account_progressBar);
        EditText inputPwd = findViewById(R.id.verify_password);
        LinearLayout deleteAccountLayout = findViewById(R.id.delete_account_layout);
        deleteAccountLayout.setOnClickListener(view ->
        {
            String password = String.valueOf(inputPwd.getText());
            // The blank check uses the trimmed text, but the untrimmed password is what gets sent.
            if(password.trim().isEmpty())
            {
                customLongToast.show(DeleteAccountActivity.this,"密码不能为空");
                return;
            }

            deleteDialog(password);
        });

        initDeleteTv();
    }

    private void deleteDialog(String password)
    {
        // Here the action sits in the first listener and the second is empty, the reverse of the
        // logout dialog in AccountSettingActivity.
        Utils.INSTANCE.showDialog(this,
                "警告", "注销后您的账号数据将被清除，不可恢复！",
                "确定", "取消",
                view ->
                {
                   progressBar.setVisibility(View.VISIBLE);
                   deleteAccount(password);
                }, view -> {});
    }

    private void deleteAccount(String password)
    {
        Requests.INSTANCE.deleteAccount(this, password, response ->
        {
            try
            {
                Log.d("com.renlebex.network", "注销账户结果: " + response);

                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("msg");
                // The server's msg is shown before the code is checked, so the user sees it for
                // both success and failure.
                customLongToast.show(DeleteAccountActivity.this, message);

                if(code == 1000)
                {
                    // 清除本地信息，重连 WebSocket，关闭 VPN 服务
                    Utils.INSTANCE.clearUserInform();
                    restartWebSocket();
                    V2RayServiceManager.INSTANCE.stopVService(DeleteAccountActivity.this);
                    Intent intent = new Intent(DeleteAccountActivity.this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task,
                    // finishing this screen and any above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

                progressBar.setVisibility(View.GONE);

            }catch (Exception e)
            {
                // Covers a reply that is not JSON or lacks code or msg. The progress bar is still
                // hidden so the screen does not stay busy.
                Log.d("com.renlebex.network", "注销账号报错: " + e.getMessage());
                progressBar.setVisibility(View.GONE);
                customLongToast.show(DeleteAccountActivity.this, e.getMessage());
            }
        });
    }

    private void initDeleteTv()
    {
        TextView textView = findViewById(R.id.delete_account_tv);

        String username = Utils.INSTANCE.getUsername();
        String fullText = getString(R.string.logout_warning, username);
        SpannableString spannableString = new SpannableString(fullText);
        // Only the first occurrence of the username is coloured. For example, if the username is
        // "alice" and it first appears at index 12, the span covers 12 to 17.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge uncoloured.
        int start = fullText.indexOf(username);
        int end = start + username.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
}
