/*
 * Shows a message in a custom-layout toast and cancels it 3500 ms later through a handler. Each
 * call to show cancels the toast on screen and restarts the timer, so only the latest message is
 * visible and an older timer cannot cut the new one short.
 */
package com.renlebex.network.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renlebex.network.R;

public class CustomLongToast {
    private Toast toast;
    /**
     * Bound to the looper of the thread that creates this object, which runs hideRunnable.
     */
    private Handler handler = new Handler();
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        }
    };

    public void show(Context context, String message) {
        // 如果已有显示中的Toast，先取消
        if (toast != null) {
            toast.cancel();
        }

        // 加载自定义布局
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent the root layout's own layout parameters are not applied.
        View layout = inflater.inflate(R.layout.custom_toast_view, null);

        // 设置消息内容
        TextView messageTextView = layout.findViewById(R.id.message_text_view);
        messageTextView.setText(message);

        // 创建Toast
        toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);

        // 移除之前的延迟任务
        handler.removeCallbacks(hideRunnable);

        // 设置新的延迟任务
        handler.postDelayed(hideRunnable, 3500);

        // 显示Toast
        toast.show();
    }

    /**
     * Performs the same cancel as hideRunnable and also drops the pending timer.
     */
    private void hideToast() {
        // 移除延迟任务
        handler.removeCallbacks(hideRunnable);

        // 隐藏Toast
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
