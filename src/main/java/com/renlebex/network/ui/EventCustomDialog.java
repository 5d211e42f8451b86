/*
 * Shows the same title, message and two-button dialog as a plain custom dialog, with a "no more
 * today" checkbox added. Pressing either button with the box checked stores today's date,
 * formatted as yyyy-MM-dd, in a private shared-preferences file. showDialog then calls show() only
 * when the stored string differs from today's, so the dialog stays hidden for the rest of that
 * local day. Setters store their values and update widgets only once onCreate has bound them, and
 * onCreate reapplies the stored values.
 */
package com.renlebex.network.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renlebex.network.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventCustomDialog extends Dialog {
    private TextView titleTextView, contentTextView;
    private Button leftButton, rightButton;
    private CheckBox noMoreTodayCheckBox;
    private String title, content;
    private String leftButtonText, rightButtonText;
    private View.OnClickListener leftButtonClickListener, rightButtonClickListener;
    private SharedPreferences preferences;

    public EventCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The same file and key are read by showDialog and written when a button is pressed.
        preferences = context.getSharedPreferences("event_dialog_prefs", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_dialog_view);

        // 初始化控件
        titleTextView = findViewById(R.id.title);
        contentTextView = findViewById(R.id.content);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        // The checkbox is read only inside the button handlers; closing the dialog any other way
        // leaves the stored date unchanged.
        noMoreTodayCheckBox = findViewById(R.id.cb_no_more_today);

        // 设置按钮点击监听器
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftButtonClickListener != null) {
                    leftButtonClickListener.onClick(v);
                }
                // Saved after the caller's listener and before dismiss, while the checkbox still
                // holds the user's choice.
                saveCheckBoxState();
                dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightButtonClickListener != null) {
                    rightButtonClickListener.onClick(v);
                }
                saveCheckBoxState();
                dismiss();
            }
        });

        // 设置初始内容
        setTitle(title);
        setContent(content);
        setLeftButtonText(leftButtonText);
        setRightButtonText(rightButtonText);
    }

    // 设置标题
    public void setTitle(String title) {
        this.title = title;
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    // 设置内容
    public void setContent(String content) {
        this.content = content;
        if (contentTextView != null) {
            contentTextView.setText(content);
        }
    }

    // 设置左侧按钮文字
    public void setLeftButtonText(String text) {
        this.leftButtonText = text;
        if (leftButton != null) {
            // Null hides the button; a non-null string shows it with that text.
            if (text == null) {
                leftButton.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(text);
            }
        }
    }

    // 设置右侧按钮文字
    public void setRightButtonText(String text) {
        this.rightButtonText = text;
        if (rightButton != null) {
            if (text == null) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(text);
            }
        }
    }

    // 设置左侧按钮点击监听器
    public void setLeftButtonClickListener(View.OnClickListener listener) {
        this.leftButtonClickListener = listener;
    }

    // 设置右侧按钮点击监听器
    public void setRightButtonClickListener(View.OnClickListener listener) {
        this.rightButtonClickListener = listener;
    }

    // 显示对话框
    public void showDialog() {
        // Only this method applies the daily check; calling show() directly displays the dialog
        // regardless of the stored date.
        if (!isNoMoreToday()) {
            show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // 获取屏幕宽度
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // 设置对话框宽度为屏幕宽度的 85%
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (screenWidth * 0.85f);
            window.setAttributes(params);
        }
    }

    // 保存复选框状态
    private void saveCheckBoxState() {
        // An unchecked box does not clear an earlier date; that date simply stops matching once
        // the day changes.
        if (noMoreTodayCheckBox != null && noMoreTodayCheckBox.isChecked()) {
            String today = getTodayString();
            // apply() commits the change in memory at once and writes it to disk in the
            // background.
            preferences.edit().putString("no_more_date", today).apply();
        }
    }

    // 检查是否选择了今天不再显示
    private boolean isNoMoreToday() {
        String savedDate = preferences.getString("no_more_date", "");
        String today = getTodayString();
        return today.equals(savedDate);
    }

    // 获取今天日期字符串
    private String getTodayString() {
        // Saving and checking both format with the default locale and time zone, so a change to
        // either between those steps can make the two strings differ.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date());
    }
}
