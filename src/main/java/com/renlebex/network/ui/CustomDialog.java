/*
 * Shows a dialog with a title, a message and up to two buttons. The setters store their value and
 * update the view only after onCreate has found the widgets, and onCreate then reapplies the
 * stored values, so the setters may be called before or after the dialog is shown. Each button
 * runs its optional listener and then dismisses the dialog, and onStart widens the window to 85%
 * of the screen width.
 */
package com.renlebex.network.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renlebex.network.R;

public class CustomDialog extends Dialog {
    private TextView titleTextView, contentTextView;
    private Button leftButton, rightButton;
    private String title, content;
    private String leftButtonText, rightButtonText;
    private View.OnClickListener leftButtonClickListener, rightButtonClickListener;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the ids title, content, btn_left and btn_right, or the listener
        // setup below fails on a null view.
        setContentView(R.layout.dialog_view);

        // 初始化控件
        titleTextView = findViewById(R.id.title);
        contentTextView = findViewById(R.id.content);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);

        // 设置按钮点击监听器
        leftButton.setOnClickListener(v -> {
            if (leftButtonClickListener != null) {
                leftButtonClickListener.onClick(v);
            }
            dismiss();
        });
        rightButton.setOnClickListener(v -> {
            if (rightButtonClickListener != null) {
                rightButtonClickListener.onClick(v);
            }
            dismiss();
        });

        // 设置初始内容
        setTitle(title);
        setContent(content);
        setLeftButtonText(leftButtonText);
        setRightButtonText(rightButtonText);
    }


    public void setTitle(String title) {
        this.title = title;
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }


    public void setContent(String content) {
        this.content = content;
        if (contentTextView != null) {
            contentTextView.setText(content);
        }
    }


    public void setLeftButtonText(String text) {
        this.leftButtonText = text;
        if (leftButton != null) {
            // Only null hides the button; any other string, including an empty one, shows it.
            if (text == null) {
                leftButton.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(text);
            }
        }
    }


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


    /**
     * The wrapper reads this field at click time, so it can be replaced while the dialog is open.
     */
    public void setLeftButtonClickListener(View.OnClickListener listener) {
        this.leftButtonClickListener = listener;
    }


    public void setRightButtonClickListener(View.OnClickListener listener) {
        this.rightButtonClickListener = listener;
    }


    public void showDialog() {
        show();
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
            // A screen 1080 px wide gives a dialog 918 px wide.
            params.width = (int) (screenWidth * 0.85f);
            window.setAttributes(params);
        }
    }
}
