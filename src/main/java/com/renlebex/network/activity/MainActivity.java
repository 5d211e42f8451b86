/*
 * Sets up the pager, starts the WebSocket service as a started service so it keeps running beyond
 * the binding BaseActivity makes, and fires the start-up requests without waiting for any of them.
 * Only the install report depends on a condition, the first_open flag. The public padding helpers
 * add the system bar insets to a view's own padding. preloadSplashAd downloads an ad image into
 * the cache off the main thread.
 */
package com.renlebex.network.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewpager.widget.ViewPager;

import com.renlebex.network.R;
import com.renlebex.network.adapter.WhitePagerAdapter;
import com.renlebex.network.service.WebSocketService;
import com.renlebex.network.util.ImageCacheManager;
import com.renlebex.network.util.Requests;
import com.tencent.mmkv.MMKV;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Launcher: hosts MainFragment in a one-page ViewPager, starts the WebSocketService and runs the
 * start-up requests whose stored results the screens read.
 */
public class MainActivity extends BaseActivity {
    private final MMKV mmkv = MMKV.defaultMMKV();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);
        setLightStatus();

        ViewPager viewPager = findViewById(R.id.main_view_pager);
        // The support fragment manager ties the adapter's fragments to this activity.
        viewPager.setAdapter(new WhitePagerAdapter(getSupportFragmentManager()));

        // 启动 WebSocket 服务（BaseActivity 负责绑定）
        startService(new Intent(this, WebSocketService.class));
        initStartData();
    }

    // 启动时的配置请求，结果存入 MMKV 供各页面读取
    private void initStartData() {
        // The first two requests only log their results; the rest are fire-and-forget calls given
        // this context.
        Requests.INSTANCE.getApiDomain(this, result -> Log.d("com.renlebex.network", "FIRST_A: " + result));
        Requests.INSTANCE.getSocketHost(this, result -> Log.d("com.renlebex.network", "SECOND_B: " + result));
        Requests.INSTANCE.initIP(this);
        Requests.INSTANCE.getUrl(this);
        Requests.INSTANCE.getNodeUrl(this);
        Requests.INSTANCE.initServiceName(this);
        Requests.INSTANCE.getVipList(this);
        Requests.INSTANCE.getAdUrl(this);
        // 安装上报只做一次（成功后 InitInstalledCallback 写入 first_open）
        if (!mmkv.decodeBool("first_open", false)) {
            Requests.INSTANCE.initInstalled(this, this);
        }
    }

    // 状态栏高度作为顶部内边距
    public void paddingTopView(int id) {
        paddingView(id, true);
    }

    // 导航栏高度作为底部内边距
    public void paddingBottomView(int id) {
        paddingView(id, false);
    }

    private void paddingView(int id, boolean top) {
        View view = findViewById(id);
        // An id that is not in this layout is ignored without error.
        if (view == null) {
            return;
        }
        // The original padding is captured once, so each inset pass adds the bar height to these
        // values rather than to the last result; e.g. top padding 16 and a 24 px status bar gives
        // 40 on every pass, not 64 on the second.
        int left = view.getPaddingLeft();
        int topPadding = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        // Only one side changes: top adds the status bar's inset, otherwise the bottom adds the
        // navigation bar's.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            if (top) {
                v.setPadding(left, topPadding + systemBars.top, right, bottom);
            } else {
                v.setPadding(left, topPadding, right, bottom + systemBars.bottom);
            }
            return insets;
        });
        // Asks for a fresh inset pass so the listener runs even when insets were dispatched
        // already.
        ViewCompat.requestApplyInsets(view);
    }

    // 预加载启动页广告图片
    public void preloadSplashAd(String url) {
        // The coroutine uses the application context, not the activity.
        Context context = getApplicationContext();
        // The download is scoped to this activity's lifecycle and runs on IO because cacheImage
        // blocks on the network.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(),
                CoroutineStart.DEFAULT, (scope, continuation) -> {
                    // The path is null when the URL is empty or the download fails; a URL that is
                    // already cached returns at once.
                    String path = ImageCacheManager.INSTANCE.cacheImage(context, url);
                    Log.d("com.renlebex.network", "启动页广告缓存: " + path);
                    return Unit.INSTANCE;
                });
    }
}
