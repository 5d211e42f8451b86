/*
 * Shows the referral screen: an invite message carrying this device's ID, counts of referred
 * friends and earned hours, and buttons to share a download link as text or as a QR image and to
 * enter someone else's referral code. Counts are first drawn from values cached in MMKV, then
 * fetched again on every resume and on pull-to-refresh. refreshShareData calls
 * refreshShareDataRequest, which picks a logged-in or a visitor request and reports back through
 * RefreshListener. Each successful fetch writes the counts back to MMKV and shows the
 * referral-code button only while the server's recommend_up value is empty.
 */
package com.renlebex.network.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlebex.network.R;
import com.renlebex.network.ui.CustomLongToast;
import com.renlebex.network.util.AESCrypto;
import com.renlebex.network.util.QRCodeGenerator;
import com.renlebex.network.util.Requests;
import com.renlebex.network.util.Utils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ShareActivity extends BaseActivity {
    /**
     * Declared above cacheHours and cachePeople because Java runs field initializers in textual
     * order, and those two read from this instance.
     */
    private final MMKV mmkv = MMKV.defaultMMKV();
    private final CustomLongToast customLongToast =new CustomLongToast();
    private Button shareUrl;
    private Button shareQr;
    private Button recommendBtn;
    private TextView prizeText;
    private TextView prizeData;
    private TextView prizePeople;
    private SwipeRefreshLayout rRefresh;
    /**
     * Read once when the activity is constructed, these values seed the first display and are the
     * fallback passed to the listener when a refresh fails; the fields keep their
     * construction-time values even after a refresh stores newer ones in MMKV. Both default to 0
     * when nothing has been stored.
     */
    long cacheHours = mmkv.decodeLong("recommend_hours",0);
    int cachePeople = mmkv.decodeInt("recommend_sum",0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // 设置状态栏
        setContentView(R.layout.activity_share);
        setLightStatus();
        // With edge-to-edge drawing enabled, the root view is padded by the system bar insets so
        // content is not drawn under the status or navigation bars; the insets are returned
        // unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.share_root_view), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // 按钮
        prizeText = findViewById(R.id.prize_text);
        shareUrl = findViewById(R.id.share_url);
        shareQr = findViewById(R.id.share_qr);
        prizePeople = findViewById(R.id.prize_people);
        prizeData = findViewById(R.id.prize_data);
        recommendBtn = findViewById(R.id.recommend_btn);
        rRefresh = findViewById(R.id.r_refresh);

        Toolbar toolbar = findViewById(R.id.share_toolbar);
        toolbar.setNavigationOnClickListener(v->finish());

        // 设置用户信息
        initPrizeText(prizeText);
        // 设置朋友数据
        initPrizePeople(prizePeople,cachePeople);
        // Shows the cached counts at once, before the network refresh started in onResume replaces
        // them.
        initPrizeData(prizeData,cacheHours);


        //分享-链接推荐
        shareUrl.setOnClickListener(v -> {
            shareByUrlDialog();
        });
        // 分享-二维码分享
        shareQr.setOnClickListener(v -> {
            shareByQr();
        });
        // 分享-填写推荐码
        recommendBtn.setOnClickListener(v -> {
            showRecommendIdDialog();
        });
        // 刷新
        rRefresh.setOnRefreshListener(()->{
            refreshShareData();
        });

    }

    @Override
    protected void onResume() {
        // Runs on first launch, right after onCreate, and on every return to the screen, so the
        // counts are fetched again each time the screen becomes visible.
        super.onResume();
        // 获取推荐数据
        autoRefer();
    }

    /**
     * Builds the invite message around the device ID and colours only the bracketed ID. The
     * message is built to contain the bracketed ID, so indexOf always finds it here.
     */
    private void initPrizeText(TextView textView) {
        String deviceid = Utils.INSTANCE.getDeviceID();
        String originalString = "好友安装黑洞后，在此页面填写您的邀请码 (" + deviceid + ") 即算您推荐成功；好友可以获得1天VIP会员。当好友每次获得VIP会员时，您均可自动获取20%的会员的时长！永久有效！";
        // 带括号的 deviceid
        String deviceIdWithBrackets = "(" + deviceid + ")";
        // 找到 deviceIdWithBrackets 在原始字符串中的位置
        int start = originalString.indexOf(deviceIdWithBrackets);
        // The end is exclusive: for an ID "abc", the bracketed text "(abc)" has length 5, so the
        // span covers start to start+5 and takes in both brackets.
        int end = start + deviceIdWithBrackets.length();
        // 创建 SpannableString
        SpannableString spannableString = new SpannableString(originalString);

        // 将指定部分设置为另一种颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#30DD85")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Appends the localized suffix to the number and enlarges only the digits to twice the size.
     * For sum 12 the span covers indices 0 to 2. For a negative number the minus sign is enlarged
     * too, because String.valueOf includes it in the length.
     */
    private void initPrizePeople(TextView textView,int sum) {
        String originalString = sum + getString(R.string.people);
        SpannableString spannableString = new SpannableString(originalString);
        spannableString.setSpan(new RelativeSizeSpan(2f), 0, String.valueOf(sum).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
    /**
     * The share text combines the download URL stored under "play_url" with this device's ID as
     * the invite code, so the copied text and the shared text are identical.
     */
    private void shareByUrlDialog(){
        String deviceid = Utils.INSTANCE.getDeviceID();
        String shareText = "目前为止我用过最好的梯子，播放Youtube、Netflix 高清视频从未如此轻松。" + "\n\n" +
                            "下载链接（推荐使用 Chrome 浏览器访问）："+mmkv.decodeString("play_url") + "\n\n" +
                            "安装后填写我的邀请码："+deviceid+" 你能多得1天会员！";
        // Of the two listeners passed here, the first copies the text to the clipboard and
        // confirms with a toast. The second hands the same text to the system share sheet as a
        // plain-text ACTION_SEND intent.
        Utils.INSTANCE.showDialog(this,
                "推荐文案",
                shareText,
                "复制推荐文案",
                "立即分享", view -> {
                    Utils.INSTANCE.clipboardUtil(this,shareText);
                    customLongToast.show(this,"推荐文案已经复制到剪贴板，快去粘贴吧。");
                }, v -> {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(intent, "分享到"));
                });

    }
    /**
     * Renders the stored download URL as a QR code with the launcher icon in it. The image is
     * written as PNG to images/share_qr.png under the cache directory and shared through a
     * FileProvider content URI. A null bitmap skips the file work and shows a failure toast.
     */
    private void shareByQr(){
        // 调用生成二维码的函数
        Drawable iconDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_launcher);
        String playUrl = mmkv.decodeString("play_url");
        Bitmap qrBitmap = QRCodeGenerator.generateQRCodeWithIcon(playUrl, iconDrawable, 300, 50);
        // 分享图片
        if (qrBitmap != null) {
            try {
                // 保存图片到缓存目录
                File cachePath = new File(getCacheDir(), "images");
                // The return value is not checked; an existing directory is fine, and if creation
                // fails the FileOutputStream below throws an IOException, which is caught.
                cachePath.mkdirs();
                // A fixed file name means every share overwrites the previous image instead of
                // building up files in the cache.
                File file = new File(cachePath, "share_qr.png");
                FileOutputStream stream = new FileOutputStream(file);
                qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.close();

                // 获取文件的URI
                Uri fileUri = FileProvider.getUriForFile(
                        this,
                        getPackageName() + ".fileprovider",
                        file
                );

                if (fileUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // Without this flag the receiving app could not open the content URI, because
                    // the file is private to this app.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "扫码下载吧："+playUrl);
                    startActivity(Intent.createChooser(shareIntent, "分享二维码"));
                }
            } catch (IOException e) {
                e.printStackTrace();
                customLongToast.show(this,"分享失败："+e.getMessage());
            }
        } else {
            customLongToast.show(this,"二维码生成失败，无法分享");
        }

    }

    /**
     * Same formatting as initPrizePeople but for the hour count, which is a long. For 36 the first
     * two characters are enlarged.
     */
    private void initPrizeData(TextView textView,long sum) {
        String originalString = sum + getString(R.string.hours);
        SpannableString spannableString = new SpannableString(originalString);
        spannableString.setSpan(new RelativeSizeSpan(2f), 0, String.valueOf(sum).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Chooses the request by login state. Both branches read recommend_sum, recommend_hours and
     * recommend_up and update the button. On success they report through the listener and then
     * cache the counts. Any exception, including a missing key or a failed cast, reports failure
     * with the construction-time cached counts. Each path calls requestFinish exactly once, which
     * refreshShareData relies on to stop the spinner.
     */
    private void refreshShareDataRequest(RefreshListener listener){
        //存在登录状态
        if(Utils.INSTANCE.getLoginStatus()){
            String userName = Utils.INSTANCE.getUsername();
            String password = Utils.INSTANCE.getPassword();
            String deviceId = Utils.INSTANCE.getDeviceID();
            String osType = "001";
            String version = "4.2.27";
            String ip = Utils.INSTANCE.getIP();
            // 请求数据
            Requests.INSTANCE.login(this,
                    userName,
                    password,
                    deviceId,
                    osType,
                    version,
                    ip,
                    true,response -> {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            String data = jsonObject.getString("data");
                            // The logged-in response wraps the user record as an encrypted string
                            // under "data"; the decrypted result is cast to JSONObject, so any
                            // other result type throws ClassCastException and falls into the catch
                            // below.
                            JSONObject userJsonObject = (JSONObject) AESCrypto.decrypt(data);
                            int recommendSum = userJsonObject.getInt("recommend_sum");
                            long recommendHours = userJsonObject.getLong("recommend_hours");
                            String recommendUp = userJsonObject.getString("recommend_up");
                            // The button visibility is set before the listener runs, so it is
                            // updated even if a later step fails.
                            recommendBtnVisibility(recommendUp);
                            listener.requestFinish(true,recommendSum,recommendHours);
                            mmkv.encode("recommend_sum",recommendSum);
                            mmkv.encode("recommend_hours",recommendHours);

                        }catch (Exception e){
                            Log.d("com.renlebex.network","刷新数据报错: "+e.getMessage());
                            listener.requestFinish(false,cachePeople,cacheHours);
                        }
                    });

        }
        //访客
        else{
            // The visitor response is read as plain top-level JSON, with no "data" field and no
            // decryption, unlike the logged-in branch.
            Requests.INSTANCE.initVisitor(this,this,response -> {
                JSONObject jsonObject;
                try {
                    Log.d("com.renlebex.network", "refreshShareDataRequest: "+response);
                    jsonObject = new JSONObject(response);
                    int recommendSum = jsonObject.getInt("recommend_sum");
                    long recommendHours = jsonObject.getLong("recommend_hours");
                    String recommendUp = jsonObject.getString("recommend_up");
                    recommendBtnVisibility(recommendUp);
                    listener.requestFinish(true,recommendSum,recommendHours);
                    mmkv.encode("recommend_sum",recommendSum);
                    mmkv.encode("recommend_hours",recommendHours);

                    // Only this branch rebuilds the invite message, reading the device ID again
                    // after the visitor request completes.
                    initPrizeText(prizeText);

                }catch (Exception e){
                    Log.d("com.renlebex.network","刷新数据报错: "+e.getMessage());
                    listener.requestFinish(false,cachePeople,cacheHours);

                }
            });
        }


    }

    /**
     * Applies fetched counts on success and shows a network toast on failure. In both cases it
     * stops the pull-to-refresh spinner, whether the spinner was started by a swipe or by
     * autoRefer.
     */
    private void refreshShareData(){
        refreshShareDataRequest((success, recommendSum, recommendHours) -> {
            if (success){
                initPrizePeople(prizePeople,recommendSum);
                initPrizeData(prizeData,recommendHours);
            }else{
                customLongToast.show(this,"数据更新失败，请检查网络");

            }
            rRefresh.setRefreshing(false);
        });
    }
    /**
     * Callback through which refreshShareDataRequest hands its result to refreshShareData. On
     * failure the counts are the cached fallback values, and the caller ignores them.
     */
    private interface RefreshListener{
        /**
         * 失败和成功的数据
         * @param isSuccess 成功还是失败
         * @param recommendSum 推荐人数
         * @param recommendHours 推荐赠送时长
         */
        void requestFinish(boolean isSuccess,int recommendSum,long recommendHours);
    }

    /**
     * Asks for a referrer ID in a dialog that back presses and outside touches cannot close. Input
     * is trimmed, and a blank entry only shows a toast without sending a request. The dialog still
     * closes after either button because AlertDialog buttons dismiss by default.
     */
    private void showRecommendIdDialog() {
        // 使用布局文件创建自定义对话框
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_input_recommend_id, null);
        final EditText editTextRecommendId = dialogView.findViewById(R.id.et_recommend_id);

        AlertDialog alertDialog = new AlertDialog.Builder(this,R.style.AlertDialogStyleRe)
                .setView(dialogView)
                .setPositiveButton("确定", (dialogInterface, i) -> {
                    String recommendId = editTextRecommendId.getText().toString().trim();
                    if (!recommendId.isEmpty()) {
                        handleRecommendId(recommendId); // 处理推荐ID的函数
                    } else {
                        customLongToast.show(this,"推荐ID为空");
                    }
                })
                .setNegativeButton("取消", null)
                .create();

        // 设置对话框显示前的操作
        alertDialog.setOnShowListener(dialogInterface -> {
            // 自动打开键盘
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            editTextRecommendId.requestFocus();
        });

        // 设置点击对话框外部和按下返回键时不关闭对话框
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        // 显示对话框
        alertDialog.show();

        // 设置按钮文字颜色
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (positiveButton != null) {
            positiveButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (negativeButton != null) {
            negativeButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Sends the entered ID with a progress dialog showing. A response code of 1000 is the only
     * value treated as success: a dialog opens whose button closes the screen, and the counts are
     * refreshed again. Any other code shows the server's msg text. The progress dialog is hidden
     * on every path, including parse errors.
     */
    private void handleRecommendId(String id){
      showProgressDialog();
        Requests.INSTANCE.referrerID(this, id, response -> {
            try {
                Log.d("com.renlebex.network", "推荐ID结果: "+response);
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                String res = jsonObject.getString("msg");
                if (code==1000){
                    Utils.INSTANCE.showDialog(ShareActivity.this,
                            "恭喜你",
                            "获得了1天会员",
                            "去使用",
                            view -> {
                                finish();
                            });
                    // Refreshing after a successful submission lets the server's new recommend_up
                    // value hide the referral button.
                    autoRefer();
                }else{
                  customLongToast.show(this,res);
                }
                hideProgressDialog();
            }catch (Exception e){
                Log.d("com.renlebex.network","推荐ID报错: "+e.getMessage());
                hideProgressDialog();
                customLongToast.show(this,e.getMessage());
            }
        });
    }

    /**
     * An empty recommend_up shows the button. Any other value uses GONE rather than INVISIBLE, so
     * the button also gives up its layout space.
     */
    private void recommendBtnVisibility(String recommendUp){
        if (recommendUp.isEmpty()){
            recommendBtn.setVisibility(View.VISIBLE);
        }else{
            recommendBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Setting the refreshing state from code does not fire the OnRefreshListener, so the refresh
     * is started explicitly after showing the spinner.
     */
    private void autoRefer(){
        rRefresh.setRefreshing(true);
        // 刷新一次数据
        refreshShareData();
    }
}
