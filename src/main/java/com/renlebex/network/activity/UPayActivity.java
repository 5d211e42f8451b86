/*
 * Shows a payment page for an order passed in through the launching Intent. It displays the amount
 * and receiving address, renders the address as a QR code, and runs a 15-minute countdown. After
 * three seconds the check-payment button appears. Tapping it, or resuming the screen later, asks
 * the user to confirm and then asks the server for the order status, whose decrypted value picks a
 * success, pending or mismatch dialog. When the timer ends, isTimeout is set, which blocks saving
 * the QR code and skips the resume-time query. Long presses copy the address or save the enlarged
 * code to the gallery, requesting storage permission first below Android 10.
 */
package com.renlebex.network.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.renlebex.network.R;
import com.renlebex.network.ui.CustomLongToast;
import com.renlebex.network.util.AESCrypto;
import com.renlebex.network.util.Requests;
import com.renlebex.network.util.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UPayActivity extends BaseActivity {

    /**
     * Read from the "uAddress" extra in onCreate; it feeds both the address label and the QR code
     * content.
     */
    private String usdtAddress = null; // USDT 收款地址
    /**
     * 15 * 60 * 1000 = 900000 ms; onTick, called every 1000 ms, formats the remainder as mm:ss.
     */
    private static final long COUNTDOWN_DURATION = 15 * 60 * 1000; // 15分钟倒计时
    /**
     * Sent with each status request in queryOrder.
     */
    String orderNumber;
    /**
     * Assigned in onCreate after the countdown is started; onTick only touches it once 3000 ms
     * have elapsed, by which time onCreate has finished.
     */
    Button btnCheckPayment;
    CustomLongToast customLongToast = new CustomLongToast();
    /**
     * The rendered QR code, kept in a field so the permission callback can save it after the user
     * grants storage access.
     */
    private Bitmap bitmap;
    /**
     * Set only by showTimeoutDialog; once true, saving is refused and onResume stops querying the
     * order.
     */
    private boolean isTimeout = false;
    private final ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Kept so onDestroy and the amount-mismatch branch of queryOrder can cancel it.
     */
    private CountDownTimer countDownTimer;
    private TextView tvCountdown;
    private TextView tvAddress;
    private ImageView ivQRCode;
    private TextView price;
    /**
     * Lets onResume skip the query on the resume that directly follows onCreate; cleared after
     * that first call.
     */
    private boolean isFirstResume = true; // 标记 Activity 是否第一次 Resume

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_upay);
        // Edge-to-edge drawing puts content under the status and navigation bars, so the root is
        // padded by their insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.u_pay_root), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        setLightStatus();

        Toolbar toolbar = findViewById(R.id.uPay_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        tvCountdown = findViewById(R.id.tv_countdown);
        tvAddress = findViewById(R.id.tv_address);
        ivQRCode = findViewById(R.id.iv_qrcode);
        price = findViewById(R.id.u_price);

        // 获取传递的金额和USDT地址
        String priceString = getIntent().getStringExtra("uPrice");
        usdtAddress = getIntent().getStringExtra("uAddress");
        orderNumber = getIntent().getStringExtra("orderNumber");
        price.setText(priceString);
        tvAddress.setText(usdtAddress);
        // 启动倒计时
        startCountdown();
        // 生成二维码
        generateQRCode(usdtAddress);
        // 设置地址复制功能
        setupAddressCopy();

        // onTick makes this button visible after three seconds; its listener starts the
        // confirm-then-query flow.
        btnCheckPayment = findViewById(R.id.btn_check_payment);
        btnCheckPayment.setOnClickListener(v -> queryOrder());

    }

    private void generateQRCode(String address) {
        try {
            // Uses the shorter screen side so the code fits in either orientation, e.g. 1080x2400
            // gives min 1080, times 3/4 = 810 pixels square.
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // 二维码尺寸为屏幕短边的3/4
            int qrCodeSize = Math.min(width, height) * 3 / 4;

            MultiFormatWriter writer = new MultiFormatWriter();
            // A WriterException from encoding is caught below with a toast, leaving the image view
            // without a code.
            BitMatrix bitMatrix = writer.encode(address, BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize);
            // 创建二维码的bitmap
            BarcodeEncoder encoder = new BarcodeEncoder();
            // The click listener reads the bitmap field when clicked, so it shows whatever is
            // stored there at that time.
            bitmap = encoder.createBitmap(bitMatrix);
            ivQRCode.setImageBitmap(bitmap);

            // 添加点击监听
            ivQRCode.setOnClickListener(v -> {
                // 显示全屏大图
                showFullSizeQRCode(bitmap);
            });

        } catch (WriterException e) {
            e.printStackTrace();
            customLongToast.show(this,"二维码生成失败");
        }
    }

    // 倒计时
    private void startCountdown() {
        countDownTimer = new CountDownTimer(COUNTDOWN_DURATION, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 754000 ms gives 754 s, so 12 minutes and 34 seconds, shown as "12:34".
                long minutes = millisUntilFinished / 1000 / 60;
                long seconds = (millisUntilFinished / 1000) % 60;
                tvCountdown.setText(String.format("剩余时间: %02d:%02d", minutes, seconds));
                // Elapsed time is total minus remaining; the button appears once that reaches 3000
                // ms, and every later tick sets it visible again.
                if (COUNTDOWN_DURATION - millisUntilFinished >= 3000) {
                    btnCheckPayment.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Overwrites the address label too, so a long-press copy afterwards copies this
                // message instead of an address.
                tvCountdown.setText("支付超时，请重新下单");
                tvAddress.setText("支付超时，请重新下单");
                showTimeoutDialog(); // 显示超时对话框
            }
        }.start();
    }

    // 设置 USDT 地址复制功能
    private void setupAddressCopy() {
        tvAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies whatever the view currently shows, not the usdtAddress field.
                String shownAddress = tvAddress.getText().toString();
                copyToClipboard(shownAddress); // 复制地址到剪贴板
                return true;
            }
        });
    }

    // 复制文本到剪贴板
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("USDT Address", text);
        clipboard.setPrimaryClip(clip);
        customLongToast.show(this,"地址已复制到剪贴板");
    }

    // 显示超时弹窗
    private void showTimeoutDialog() {
        // The flag is set before the dialog shows, so saves and resume-time queries are blocked
        // even while it is open; clearing the image removes the scannable code, and the dialog
        // button closes the page.
        isTimeout = true;
        ivQRCode.setImageBitmap(null);
        Utils.INSTANCE.showDialog(
                this,
                "支付超时",
                "请返回重新下单",
                "知道了",
                view -> finish()
        );
    }

    // 全屏二维码弹窗
    private void showFullSizeQRCode(Bitmap bitmap) {
        // A new dialog is built on each tap of the small code, showing the same bitmap object.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_qrcode);
        dialog.setCancelable(true);

        // 设置弹窗总体布局样式
        Window window = dialog.getWindow();
        if (window != null) {
            // A full-screen transparent window with 0.8 dim lets the dialog layout sit over a
            // darkened activity.
            window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
            );
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            // 添加半透明背景
            window.setDimAmount(0.8f);
        }

        // 设置二维码图片
        ImageView qrCodeImage = dialog.findViewById(R.id.iv_full_qrcode);
        qrCodeImage.setImageBitmap(bitmap);

        ImageView tvClose = dialog.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(v -> dialog.dismiss());

        qrCodeImage.setOnLongClickListener(v -> {
            // 检查并请求存储权限（Android 9及以下）
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(UPayActivity.this, 
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 请求权限
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    return true;
                }
            }
            saveQRCodeToGallery(bitmap);
            return true;
        });

        dialog.show();
    }

    // 保存二维码到相册
    private void saveQRCodeToGallery(Bitmap bitmap) {
        // Checked here because this method is reached both from the long press and from the later
        // permission callback, either of which can come after the timer ended.
        if (isTimeout) {
            customLongToast.show(this, "二维码已过期，请重新生成");
            return;
        }
        // Android 10 及以上版本使用 MediaStore API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveToMediaStore(bitmap);
        } else {
            saveToExternalStorage(bitmap);
        }
    }

    // 使用 MediaStore API 保存（Android 10及以上）
    private void saveToMediaStore(Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The millisecond timestamp in the name keeps repeated saves from overwriting each other.
        String fileName = "USDT_QRCode_" + System.currentTimeMillis() + ".png";
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH exists only from Android 10, which is why this method is used only on that
        // branch.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/USDT_QRCodes");

        ContentResolver resolver = getContentResolver();
        // If insert returns null, nothing is written and no toast is shown.
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try {
            if (imageUri != null) {
                // Try-with-resources closes the stream even if compress throws; the quality value
                // 100 is ignored for lossless PNG.
                try (OutputStream fos = resolver.openOutputStream(imageUri)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    showSaveSuccessToast();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showSaveFailedToast();
        }
    }

    // 使用传统方式保存（Android 9及以下）
    private void saveToExternalStorage(Bitmap bitmap) {
        String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File dir = new File(directory + "/USDT_QRCodes");

        if (!dir.exists()) {
            // The mkdirs result is not checked; a failure surfaces when the stream opens and is
            // reported by the failure toast.
            dir.mkdirs();
        }

        String fileName = "USDT_QRCode_" + System.currentTimeMillis() + ".png";
        File file = new File(dir, fileName);

        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            showSaveSuccessToast();

            // 通知系统更新媒体库
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            // Asks the media scanner to index the new file so it shows up in the gallery.
            sendBroadcast(mediaScanIntent);

        } catch (Exception e) {
            showSaveFailedToast();
        }
    }

    private void showSaveSuccessToast() {
        customLongToast.show(this, "二维码已保存至相册");
    }

    private void showSaveFailedToast() {
        customLongToast.show(this, "保存失败，请检查存储权限");
    }

    /**
     * Asks the user to confirm payment first; only "已支付" sends the status request. Handled
     * statuses are 2 (paid), 1 (still pending) and 5 (amount mismatch). Any other value shows
     * nothing, and parse or decrypt errors show a toast.
     */
    private void queryOrder() {
        Utils.INSTANCE.showDialog(
                this,
                "支付订单",
                "是否完成支付?",
                "未支付",
                "已支付",
                view -> {
                },
                view -> Requests.INSTANCE.getOrderResult(this, orderNumber, response -> {
                    try {
                        // The response is a JSON envelope whose "data" string AESCrypto decrypts
                        // into a JSONObject; a missing key or non-object result throws into the
                        // catch below.
                        JSONObject jsonObject = new JSONObject(response);
                        String encryptedData = jsonObject.getString("data");
                        JSONObject data = (JSONObject) AESCrypto.decrypt(encryptedData);
                        int orderStatus = data.getInt("order_status");
                        if (orderStatus == 2) {
                            Utils.INSTANCE.showDialog(
                                    this,
                                    "购买成功",
                                    "您购买的会员已到账，快去享受自由的互联网吧！",
                                    "知道了",
                                    view1 -> {
                                        Intent intent = new Intent(this, MainActivity.class);
                                        // CLEAR_TOP with SINGLE_TOP returns to an existing
                                        // MainActivity instance and removes the screens above it,
                                        // instead of stacking a new one.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    }
                            );
                        } else if (orderStatus == 1) {
                            Utils.INSTANCE.showDialog(
                                    this,
                                    "正在查询",
                                    "购买后到账可能存在1-2分钟的延迟；\n" +
                                            "请检查支付金额是否一致；\n" +
                                            "如果支付遇到问题请联系在线客服；",
                                    "联系客服",
                                    "知道了",
                                    view1 -> openOnlineActivity(),
                                    view1 -> {
                                    }
                            );
                        } else if (orderStatus == 5) {
                            // Cancelling stops onFinish from later overwriting these messages and
                            // opening the timeout dialog; isTimeout stays false, so later resumes
                            // still query.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            tvCountdown.setText("付款与订单金额不符");
                            tvAddress.setText("付款与订单金额不符");
                            ivQRCode.setImageBitmap(null);
                            Utils.INSTANCE.showDialog(
                                    this,
                                    "金额不符",
                                    "付款与订单金额不符，请联系在线客服进行处理；\n" +
                                            "如果客服页面打开失败，请更换网络或连接VPN后再次尝试；\n" +
                                            "我们将竭诚为您服务；",
                                    "联系客服",
                                    view1 -> {
                                        openOnlineActivity();
                                        // Starts the support screen and then ends the payment
                                        // page, so going back does not return here.
                                        finish();
                                    }
                            );
                        }
                    } catch (Exception e) {
                        Log.d("com.renlebex.network", "查询订单报错: " + e.getMessage());
                        customLongToast.show(this, "查询订单失败，请重试");
                    }
                })
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks and the timeout dialog from firing on a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen from anywhere reopens the payment confirmation, unless the
        // timer has already run out.
        if (!isFirstResume && !isTimeout) {
            queryOrder();
        }
        isFirstResume = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An empty grantResults array, which happens when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限获取成功，保存图片
                saveQRCodeToGallery(bitmap);
            } else {
                customLongToast.show(this,"需要存储权限才能保存二维码");
            }
        }
    }

    private void openOnlineActivity() {
        Intent intent = new Intent(this, OnlineActivity.class);
        startActivity(intent);
    }
}
