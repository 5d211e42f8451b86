/*
 * Covers ShareActivity: the invite text built from the device id, copying or sending the share
 * text, sharing a QR image through a content URI, entering a referrer code, and refreshing the
 * invite figures. Tests reach the screen from MainActivity or build it directly, and they read
 * figures only after the SwipeRefreshLayout stops refreshing. The intents the activity starts are
 * checked as chooser wrappers. otherVisitor signs a second device in over HTTP, so there is
 * another user whose code can be entered.
 */
package com.renlebex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.renlebex.network.activity.MainActivity;
import com.renlebex.network.activity.ShareActivity;
import com.renlebex.network.util.AESCrypto;
import com.renlebex.network.util.Utils;
import java.io.File;
import java.lang.reflect.Field;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 18: invite text, share text and QR share, the referrer code (empty refused), pull-to-refresh of the figures. */
public class ShareTest extends AppTest {
    @Test
    public void shareShowsTheInviteCodeAndSharesTextAndQr() {
        MainActivity main = startMain();
        // The share texts contain play_url, so the test waits until it is stored.
        waitFor("the download link", () -> mmkv.decodeString("play_url") != null);
        String code = Utils.INSTANCE.getDeviceID();
        String playUrl = mmkv.decodeString("play_url");
        main.findViewById(R.id.user_recommend).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, nextStarted(main, ShareActivity.class)).setup().get();
        assertTrue(text(share, R.id.prize_text).contains("(" + code + ")"));
        waitFor("the figures", () -> !refresher(share).isRefreshing());
        // A new visitor has no invited people and no earned hours, shown as 0人 and 0小时.
        assertEquals("0人", text(share, R.id.prize_people));
        assertEquals("0小时", text(share, R.id.prize_data));

        share.findViewById(R.id.share_url).performClick();
        assertTrue(dialogText().contains(playUrl));
        assertTrue(dialogText().contains("安装后填写我的邀请码：" + code));
        // The left dialog button copies the text and shows a toast; the right one sends the same
        // text through a chooser.
        clickDialog(R.id.btn_left);
        String copied = share.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.contains("安装后填写我的邀请码：" + code));
        assertEquals("推荐文案已经复制到剪贴板，快去粘贴吧。", lastToast());
        share.findViewById(R.id.share_url).performClick();
        clickDialog(R.id.btn_right);
        Intent send = chosen(share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(copied, send.getStringExtra(Intent.EXTRA_TEXT));

        share.findViewById(R.id.share_qr).performClick();
        Intent image = chosen(share);
        assertEquals("image/*", image.getType());
        assertEquals("扫码下载吧：" + playUrl, image.getStringExtra(Intent.EXTRA_TEXT));
        // The read-grant flag lets the receiving app open the content URI of the QR file.
        assertTrue((image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.renlebex.network.fileprovider", uri.getAuthority());
        // The QR is written as a PNG under cache/images before the app's FileProvider authority
        // shares it.
        assertTrue(new File(share.getCacheDir(), "images/share_qr.png").length() > 0);
    }

    @Test
    public void referrerCodeIsRefusedWhenEmptyAndCreditsItsOwner() throws Exception {
        String owner = otherVisitor();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        waitFor("the figures", () -> !refresher(share).isRefreshing());
        View button = share.findViewById(R.id.recommend_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        // A code of only spaces counts as empty: a toast is shown and the owner gets no credit.
        enterReferrer(share, "  ");
        assertEquals("推荐ID为空", lastToast());
        assertEquals(0, backend.user(owner).getRecommendSum());

        enterReferrer(share, owner);
        waitFor("the reward", () -> dialogText().contains("获得了1天会员"));
        assertEquals(1, backend.user(owner).getRecommendSum());
        // A valid code credits the owner once and records the owner as this device's referrer,
        // after which the button is hidden and closing the dialog finishes the screen.
        assertEquals(owner, backend.user(Utils.INSTANCE.getDeviceID()).getRecommendUp());
        waitFor("the button hidden", () -> button.getVisibility() == View.GONE);
        clickDialog(R.id.btn_right);
        assertTrue(share.isFinishing());
    }

    @Test
    public void pullToRefreshShowsTheNewFigures() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        SwipeRefreshLayout refresher = refresher(share);
        waitFor("the figures", () -> !refresher.isRefreshing());
        backend.user(Utils.INSTANCE.getDeviceID()).setRecommendSum(3);
        backend.user(Utils.INSTANCE.getDeviceID()).setRecommendHours(72);
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection under
        // the library's field name and called directly, with setRefreshing(true) first as a swipe
        // would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresher.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresher)).onRefresh();
        // Waiting for both the new count and the end of refreshing ensures the reply was fully
        // applied, including recommend_sum in MMKV.
        waitFor("the new figures", () -> text(share, R.id.prize_people).equals("3人") && !refresher.isRefreshing());
        assertEquals("72小时", text(share, R.id.prize_data));
        assertEquals(3, mmkv.decodeInt("recommend_sum"));
    }

    private static SwipeRefreshLayout refresher(ShareActivity share) {
        return share.findViewById(R.id.r_refresh);
    }

    /** The target of the chooser the activity started last. */
    private static Intent chosen(ShareActivity share) {
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void enterReferrer(ShareActivity share, String code) {
        share.findViewById(R.id.recommend_btn).performClick();
        // The referrer prompt is taken as the latest dialog; idling the main looper afterwards
        // runs work the click posted, such as the toast.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_recommend_id)).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Another phone's visitor, signed in at the backend directly; returns its invite code. */
    private String otherVisitor() throws Exception {
        // Sends a device login with a different android value, so the backend creates a separate
        // visitor.
        Request request = new Request.Builder().url(backend.baseUrl() + "api/v1/auth/device_login")
                .post(new FormBody.Builder().add("android", "other-phone").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String data = new JSONObject(response.body().string()).getString("data");
            // The reply's data field is decrypted with AESCrypto into JSON whose device_id is that
            // visitor's code; try-with-resources closes the response.
            return ((JSONObject) AESCrypto.decrypt(data)).getString("device_id");
        }
    }
}
