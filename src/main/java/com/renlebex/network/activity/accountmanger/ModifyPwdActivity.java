/*
 * Password change screen. A tap on the submit layout checks that the new password is not blank,
 * shows the progress bar and sends the password through Requests.modifyPwd. The reply's msg is
 * shown whenever the JSON parses. Code 1000 means success, after which the new password is saved
 * locally through Utils and MainActivity is brought to the front.
 */
package com.renlebex.network.activity.accountmanger;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.renlebex.network.R;
import com.renlebex.network.activity.BaseActivity;
import com.renlebex.network.activity.MainActivity;
import com.renlebex.network.ui.CustomLongToast;
import com.renlebex.network.util.Requests;
import com.renlebex.network.util.Utils;

import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity
{
    /**
     * Made visible before the request and hidden in both branches of the reply callback.
     */
    private ProgressBar progressBar;
    private final CustomLongToast customLongToast = new CustomLongToast();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_modify_pwd);
        setLightStatus();

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.modify_pwd_root), (v, insets) ->
        {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Toolbar toolbar = findViewById(R.id.modify_pwd_toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());

        progressBar = findViewById(R.id.modify_pwd_progressBar);
        EditText tieNewPwd = findViewById(R.id.tie_new_password);
        LinearLayout modifyPwdLayout = findViewById(R.id.modify_pwd_layout);
        modifyPwdLayout.setOnClickListener(view ->
        {
            String newPassword = String.valueOf(tieNewPwd.getText());
            // Only whitespace counts as empty here; the password is then sent exactly as typed,
            // including any leading or trailing spaces.
            if(newPassword.trim().isEmpty())
            {
                customLongToast.show(ModifyPwdActivity.this,"密码不能为空");
                return;
            }

            // 执行更新密码操作
            progressBar.setVisibility(View.VISIBLE);
            modifyPwd(newPassword);
        });

    }

    private void modifyPwd(String newPassword)
    {
        Requests.INSTANCE.modifyPwd(this, newPassword, response ->
        {
            try
            {
                Log.d("com.renlebex.network", "修改密码结果: " + response);

                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("msg");
                // The message is shown before the success check, so a failure with a well-formed
                // reply also reaches the user.
                customLongToast.show(ModifyPwdActivity.this, message);

                if(code == 1000)
                {
                    //  更新成功，前往 MainActivity
                    Utils.INSTANCE.setPassword(newPassword);
                    Intent intent = new Intent(ModifyPwdActivity.this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and
                    // finishes the screens above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

                progressBar.setVisibility(View.GONE);

            }catch (Exception e)
            {
                // A reply that is not JSON or lacks code or msg lands here, and the stored
                // password is left unchanged.
                Log.d("com.renlebex.network", "更新密码报错: " + e.getMessage());
                progressBar.setVisibility(View.GONE);
                customLongToast.show(ModifyPwdActivity.this, e.getMessage());
            }
        });

    }

}
