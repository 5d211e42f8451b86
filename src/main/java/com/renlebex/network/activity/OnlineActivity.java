/*
 * Shows the customer service page in a WebView with JavaScript and DOM storage turned on. The URL
 * is read once in onCreate from the default MMKV store. When it is missing, the loader is hidden,
 * a toast is shown and nothing loads. Otherwise the loader stays visible until the WebView client
 * reports the page finished.
 */
package com.renlebex.network.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.renlebex.network.databinding.ActivityOnlineBinding;
import com.renlebex.network.ui.CustomLongToast;
import com.tencent.mmkv.MMKV;

/**
 * Customer service: the page stored under "service_url" (from getUrl) in a WebView, with the
 * Lottie loader shown until the page has loaded.
 */
public class OnlineActivity extends BaseActivity {
    private ActivityOnlineBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityOnlineBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setLightStatus();
        ViewCompat.setOnApplyWindowInsetsListener(binding.onlineRoot, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        binding.onlineToolbar.setNavigationOnClickListener(v -> finish());

        WebView webView = binding.webview;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // This can fire more than once for a page; calling hideLoading again only repeats the
        // cancel and hide.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });

        String url = MMKV.defaultMMKV().decodeString("service_url");
        // A null and an empty URL are treated alike.
        if (url == null || url.isEmpty()) {
            hideLoading();
            new CustomLongToast().show(this, "未配置URL");
            return;
        }
        binding.serverLoading.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    private void hideLoading() {
        // The animation is cancelled as well as hidden, so it stops running once it is off-screen.
        binding.serverLoading.cancelAnimation();
        binding.serverLoading.setVisibility(View.GONE);
    }
}
