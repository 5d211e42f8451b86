/*
 * Lets the user pick a payment channel for a purchase, submits the order and sends them to the
 * matching payment flow. The price, item index and USDT price arrive as intent extras, and the
 * channel list sets the `type` string sent with the order. `pay()` posts the order, decrypts the
 * reply and either starts `UPayActivity` or opens a payment URI and then calls `queryOrder()`.
 * `queryOrder()` checks the saved `orderNumber` when the user confirms payment, and it broadcasts
 * a `PaymentSuccessEvent` when the order is credited or pending. All failures are shown through
 * `payErrorTip`, which offers a link to online customer service.
 */
package com.renlebex.network.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlebex.network.R;
import com.renlebex.network.adapter.PayChannelAdapter;
import com.renlebex.network.bean.PayChannel;
import com.renlebex.network.util.AESCrypto;
import com.renlebex.network.util.PaymentSuccessEvent;
import com.renlebex.network.util.Requests;
import com.renlebex.network.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private List<PayChannel> payChannelList;
    private PayChannelAdapter adapter;
    private TextView textPayType, textPayPrice;
    /**
     * Channel label sent to the order API: one of "支付宝", "微信" or "U支付". It starts as the first
     * list entry, so confirming without tapping a channel orders through position 0.
     */
    private String type = "支付宝";
    private ProgressBar payProgress;

    /**
     * Product index read from the "index" extra; it is -1 when the extra is absent and is passed
     * unchanged to `payOrder`.
     */
    private int itemIndex;
    /**
     * Price shown for the USDT channel and forwarded to `UPayActivity`; it is replaced by the
     * "uPrice" extra in `onCreate`, which may be null.
     */
    private String uPrice = "-1";
    /**
     * Set by `pay()` from the decrypted reply and read later by `queryOrder()`, so `queryOrder()`
     * only makes sense after a successful order call.
     */
    private String orderNumber = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_pay);

        // With edge-to-edge drawing enabled, the root view is padded by the system bar insets so
        // content is not hidden under the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.pay_layout_root), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // 设置状态栏浅色模式
        setLightStatus();

        // 工具栏
        Toolbar toolbar = findViewById(R.id.pay_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.recycler_pay_channel_list);
        textPayType = findViewById(R.id.text_pay_type);
        textPayPrice = findViewById(R.id.text_pay_price);
        payProgress = findViewById(R.id.pay_progressBar);

        // The "price" extra is shown as-is; if it is missing, the label reads "RMB null".
        String price = getIntent().getStringExtra("price");
        itemIndex = getIntent().getIntExtra("index", -1);
        uPrice = getIntent().getStringExtra("uPrice");
        textPayPrice.setText("RMB " + price);
        textPayType.setText(getIntent().getStringExtra("type"));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        payChannelList = new ArrayList<>();
        payChannelList.add(new PayChannel("支付宝", R.drawable.pay_alipay_icon));
        payChannelList.add(new PayChannel("微信支付", R.drawable.icon_wx_pay));
        payChannelList.add(new PayChannel("USDT", R.drawable.usdt_icon));
        adapter = new PayChannelAdapter(payChannelList);

        // Positions match the order the channels were added above (0, 1, 2); any other position
        // leaves `type` and the price label unchanged. The USDT entry switches the label to
        // `uPrice`, for example "USDT 12.5".
        adapter.setOnItemClickListener((view, position) -> {
            if (position == 0) {
                type = "支付宝";
                textPayPrice.setText("RMB " + price);
            } else if (position == 1) {
                type = "微信";
                textPayPrice.setText("RMB " + price);
            } else if (position == 2) {
                type = "U支付";
                textPayPrice.setText("USDT " + uPrice);
            }
        });

        recyclerView.setAdapter(adapter);

        LinearLayout btnConfirmPay = findViewById(R.id.btn_confirm_pay);
        // Logged-out users only get a dialog that can open `LoginActivity` with action "pay"; the
        // spinner is shown and `pay()` called only when logged in.
        btnConfirmPay.setOnClickListener(v -> {
            boolean isLogin = Utils.INSTANCE.getLoginStatus();
            if (!isLogin) {
                Utils.INSTANCE.showDialog(this, "提示", "请先登录账号后再购买，以免丢失账户!", "登录", (view) -> {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("action", "pay");
                    startActivity(intent);
                });
                return;
            }

            payProgress.setVisibility(View.VISIBLE);
            pay();
        });

        // 点击在线客服
        LinearLayout linearCustomService = findViewById(R.id.linear_online_custom_service);
        linearCustomService.setOnClickListener(view -> {
            openOnlineActivity();
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later `getIntent()` calls see the new one.
        setIntent(intent);

        // 处理支付回调
        Uri uri = intent.getData();
        // A callback whose scheme is "vapp" is only logged; it does not change the order state.
        if (uri != null && "vapp".equals(uri.getScheme())) {
            Log.d("PayCallback", "支付宝回调: " + uri.toString());
        }
    }

    /**
     * 提交到购买到后台
     */
    private void pay() {
        // The reply must be JSON with `code` and `msg`; only code 1000 carries an encrypted `data`
        // field holding `pay_url`, `pay_channel` and `order_number`. Any parsing or decryption
        // exception falls into the catch, which hides the spinner and shows the exception message.
        Requests.INSTANCE.payOrder(this, itemIndex, type, s -> {
            Log.d("com.renlebex.network", "下单接口请求结果: " + s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                int resCode = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (resCode == 1000) {
                    String enData = jsonObject.getString("data");
                    // `decrypt` returns an object that is cast to `JSONObject`; a different return
                    // type throws and is handled by the outer catch.
                    JSONObject dataObj = (JSONObject) AESCrypto.decrypt(enData);
                    String payUrl = dataObj.getString("pay_url");
                    String payChannel = dataObj.getString("pay_channel");
                    orderNumber = dataObj.getString("order_number");
                    Log.d("com.renlebex.network", "payUrl: " + payUrl);
                    // The server's `pay_channel`, not the local `type`, picks the USDT flow, and
                    // in that case no payment-confirmation dialog is shown here.
                    if (payChannel.equals("UPay")) {
                        Intent intent = new Intent(this, UPayActivity.class);
                        intent.putExtra("uPrice", uPrice);
                        intent.putExtra("uAddress", payUrl);
                        intent.putExtra("orderNumber", orderNumber);
                        startActivity(intent);
                    } else {
                        // When `type` is neither "微信" nor "支付宝", no URI is opened, but
                        // `queryOrder()` still runs.
                        if (type.equals("微信")) {
                            Utils.INSTANCE.openUri(this, payUrl);
                        } else if (type.equals("支付宝")) {
                            // 没有安装支付宝直接跳转网页支付
                            if (isAppInstalled("com.eg.android.AlipayGphone")) {
                                try {
                                    // The return scheme and the pay URL are URL-encoded, so their
                                    // characters survive as query parameters of the app's start
                                    // URI. If building the URI fails, the plain pay URL is opened.
                                    String encodedSchemeText = URLEncoder.encode("hdapp://paycallback", "UTF-8");
                                    String payIntent = "alipays://platformapi/startapp?appId=20000067"
                                            + "&url=" + URLEncoder.encode(payUrl, "UTF-8")
                                            + "&backURL=" + encodedSchemeText
                                            + "&backSCAppScheme=" + encodedSchemeText
                                            + "&return_url=" + encodedSchemeText;
                                    Utils.INSTANCE.openUri(this, payIntent);
                                } catch (Exception e) {
                                    Utils.INSTANCE.openUri(this, payUrl);
                                }
                            } else {
                                Utils.INSTANCE.openUri(this, payUrl);
                            }
                        }

                        // Runs after opening the payment URI, so the confirmation dialog is
                        // waiting when the user comes back.
                        queryOrder();
                    }
                } else {
                    payErrorTip(msg);
                }

                // The spinner is hidden for both success and non-1000 codes; the catch below hides
                // it for exceptions.
                payProgress.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.d("com.renlebex.network", "下单接口解析报错: " + e.getMessage());
                payProgress.setVisibility(View.GONE);
                payErrorTip(e.getMessage());
            }
        });
    }

    /**
     * 查询订单
     */
    private void queryOrder() {
        // The first button ("未支付") does nothing. The second ("已支付") queries the order status with
        // the `orderNumber` saved by `pay()`.
        Utils.INSTANCE.showDialog(this, "支付订单",
                "请完成支付；\n如果未跳转支付请联系客服；",
                "未支付", "已支付", (v) -> {
                },
                (v) -> {
                    // 已支付
                    Requests.INSTANCE.getOrderResult(this, orderNumber, rt -> {
                        try {
                            JSONObject jsonObject = new JSONObject(rt);
                            String enData = jsonObject.getString("data");
                            JSONObject dataObj = (JSONObject) AESCrypto.decrypt(enData);
                            // Status 2 means credited and status 1 means still being checked; any
                            // other value posts no event and shows no dialog.
                            int orderStatus = dataObj.getInt("order_status");

                            // 已到账
                            if (orderStatus == 2) {
                                // The event is posted for both status 2 and status 1, so listeners
                                // get it even while crediting is still pending.
                                EventBus.getDefault().post(new PaymentSuccessEvent()); // 发送全局支付成功事件

                                Utils.INSTANCE.showDialog(this, "购买成功", "您购买的会员已到账，快去享受自由的互联网吧！", "知道了", (view) -> {
                                    Intent goHomeIntent = new Intent(this, MainActivity.class);
                                    // `CLEAR_TOP` with `SINGLE_TOP` brings back the existing
                                    // `MainActivity` instance and finishes the activities above
                                    // it, this one included.
                                    goHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(goHomeIntent);
                                });
                            } else if (orderStatus == 1) {
                                // 查询中
                                EventBus.getDefault().post(new PaymentSuccessEvent()); // 发送全局支付成功事件

                                Utils.INSTANCE.showDialog(this, "正在查询", "购买后到账可能存在1-2分钟的延迟；\n请等待1分钟返回主页或重启APP\n如果支付遇到问题请联系在线客服；",
                                        "返回主页", "等待", (view) -> {
                                            Intent goHomeIntent = new Intent(this, MainActivity.class);
                                            goHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(goHomeIntent);
                                        }, (view) -> {
                                        }
                                );
                            }
                        } catch (Exception e) {
                            Log.d("com.renlebex.network", "查询订单报错: " + e.getMessage());
                            // Decryption, cast or missing-key errors are shown to the user through
                            // the same error dialog used by `pay()`.
                            payErrorTip(e.getMessage());
                        }
                    });
                });
    }

    /**
     * 订单提示
     */
    private void payErrorTip(String tipMsg) {
        // Shows a message with "取消" doing nothing and "联系客服" opening online customer service.
        Utils.INSTANCE.showDialog(this, "支付订单", tipMsg,
                "取消", "联系客服",
                (v) -> {
                },
                (v) -> {
                    // 跳转在线客服
                    openOnlineActivity();
                });
    }

    /**
     * 打开在线客服
     */
    private void openOnlineActivity() {
        startActivity(new Intent(this, OnlineActivity.class));
    }

    /**
     * 检查应用是否安装
     *
     * @param packageName 应用包名
     */
    private boolean isAppInstalled(String packageName) {
        try {
            // `getApplicationInfo` throws when the package is not found, so reaching the return
            // means it is installed; every exception counts as not installed.
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
