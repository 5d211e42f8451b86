/*
 * Robolectric tests that drive the account screens against the backend provided by AppTest. Each
 * test clicks views, waits for background requests with waitFor, and then checks the toast, the
 * values Utils stores, the backend's records and the next started activity. Tests begin from
 * startMain or startMainAs("amy", "pw1"), both inherited. The helpers millis and read turn stored
 * time strings into epoch milliseconds and read the recorded log file.
 */
package com.renlebex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import com.renlebex.network.activity.LoginActivity;
import com.renlebex.network.activity.MainActivity;
import com.renlebex.network.activity.OnlineActivity;
import com.renlebex.network.activity.UserCenterActivity;
import com.renlebex.network.activity.VipActivity;
import com.renlebex.network.activity.accountmanger.AccountSettingActivity;
import com.renlebex.network.activity.accountmanger.DeleteAccountActivity;
import com.renlebex.network.activity.accountmanger.ModifyPwdActivity;
import com.renlebex.network.util.LogcatRecorder;
import com.renlebex.network.util.Utils;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.UUID;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 10-14 and 19: login and register, user center, log out, password change, account deletion, customer service. */
public class AccountTest extends AppTest {
    @Test
    public void registeringLogsInAndReturnsToMain() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.user_center).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(main, LoginActivity.class)).setup().get();
        type(login, R.id.tie_login_username, "amy");
        type(login, R.id.tie_login_password, "secret1");
        login.findViewById(R.id.user_lg_layout_login_button).performClick();
        // Logging in before registering must fail with the wrong-credentials toast and leave the
        // screen open.
        waitFor("the refusal", () -> lastToast().equals("账号或密码错误"));
        assertFalse(login.isFinishing());

        // Registering reuses the fields already typed in. The activity finishing is the signal
        // that the follow-up login succeeded.
        login.findViewById(R.id.user_re_layout_register_button).performClick();
        waitFor("the login after registering", login::isFinishing);
        assertEquals("secret1", backend.user("amy").getPassword());
        assertTrue(Utils.INSTANCE.getLoginStatus());
        assertEquals("amy", Utils.INSTANCE.getUsername());
        // The times are compared in whole seconds because expire_time is stored as "yyyy-MM-dd
        // HH:mm:ss", which drops the milliseconds. For example, 1700000000123 ms and 1700000000000
        // ms both give 1700000000.
        assertEquals(backend.user("amy").getExpire() / 1000, millis(Utils.INSTANCE.getExpireTime()) / 1000);
        assertEquals("登录成功", lastToast());
        Intent home = nextStarted(login, MainActivity.class);
        // The home intent must carry FLAG_ACTIVITY_CLEAR_TOP, so the activities above MainActivity
        // are cleared when returning to it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void userCenterShowsTheAccountRefreshedAndLeadsOn() throws Exception {
        MainActivity main = startMainAs("amy", "pw1");
        // The official-site button reads website_url, so the test waits until the URL config has
        // been stored.
        waitFor("the links", () -> mmkv.decodeString("website_url") != null);
        main.findViewById(R.id.user_center).performClick();
        ActivityController<UserCenterActivity> controller =
                Robolectric.buildActivity(UserCenterActivity.class, nextStarted(main, UserCenterActivity.class)).setup();
        UserCenterActivity center = controller.get();
        assertEquals("账号：amy", text(center, R.id.user_center_account));
        // The expiry is changed on the backend after the screen is shown. Cycling pause and resume
        // must then show the new value, which proves the center fetches the account again on
        // resume.
        backend.setExpiry("amy", millis("2030-01-02 03:04:05"));
        controller.pause().resume();
        waitFor("the refreshed expiry", () -> text(center, R.id.user_vip_time).equals("到期时间：2030-01-02 03:04:05"));
        assertEquals("2030-01-02 03:04:05", Utils.INSTANCE.getExpireTime());
        assertEquals(View.GONE, center.findViewById(R.id.user_info_progressBar).getVisibility());

        center.findViewById(R.id.user_center_account_manager).performClick();
        nextStarted(center, AccountSettingActivity.class);
        center.findViewById(R.id.user_center_server).performClick();
        nextStarted(center, OnlineActivity.class);
        center.findViewById(R.id.user_center_buy_vip).performClick();
        nextStarted(center, VipActivity.class);
        center.findViewById(R.id.user_center_official_web).performClick();
        // Robolectric's getNextStartedActivity removes one intent from its queue each time, so
        // each check must follow its click in the same order.
        Intent web = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(backend.baseUrl() + "page/website", web.getDataString());
        // With website_url removed, no intent starts and the not-configured toast appears instead.
        mmkv.removeValueForKey("website_url");
        center.findViewById(R.id.user_center_official_web).performClick();
        assertNull(shadowOf(center).getNextStartedActivity());
        assertEquals("未配置URL", lastToast());
    }

    @Test
    public void logUploadSendsTheRecordedLog() throws Exception {
        String marker = "log-marker-" + UUID.randomUUID();
        Log.i("com.renlebex.network", marker);
        // This wait passes only once LogcatRecorder has copied the logged marker line into
        // logcat.log, so the upload below has real content to send.
        waitFor("the recorded log", () -> read(LogcatRecorder.INSTANCE.logFile(org.robolectric.RuntimeEnvironment.getApplication())).contains(marker));
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.user_center_upload_log).performClick();
        assertTrue(dialogText().contains("上传日志可帮助客服排查连接问题"));
        clickDialog(R.id.btn_right);
        waitFor("the result dialog", () -> dialogText().contains("日志上传成功"));
        // Uploads are recorded as (path, body) pairs. A body containing the marker shows that the
        // file content itself was sent.
        assertTrue(backend.getUploads().stream().anyMatch(u -> u.getFirst().equals("api/v1/log/upload") && u.getSecond().contains(marker)));
        clickDialog(R.id.btn_right);
        // Confirming the result dialog leads on to the customer-service screen.
        nextStarted(center, OnlineActivity.class);
    }

    @Test
    public void customerServiceLoadsTheServicePage() {
        startMain();
        waitFor("the links", () -> mmkv.decodeString("service_url") != null);
        OnlineActivity online = Robolectric.buildActivity(OnlineActivity.class).setup().get();
        WebView web = online.findViewById(R.id.webview);
        // The web view loads the stored service_url, which the backend serves at page/service.
        assertEquals(backend.baseUrl() + "page/service", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, online.findViewById(R.id.server_loading).getVisibility());
        // onPageFinished is called directly on the WebViewClient here. The loading view must stay
        // visible until that call and hide after it.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, online.findViewById(R.id.server_loading).getVisibility());
    }

    @Test
    public void logOutClearsTheAccount() {
        startMainAs("amy", "pw1");
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        settings.findViewById(R.id.out_login).performClick();
        assertTrue(dialogText().contains("退出前请牢记账号密码"));
        clickDialog(R.id.btn_right);
        waitFor("the logout", () -> !Utils.INSTANCE.getLoginStatus());
        // After logout the token and username read back as empty strings, their defaults, and the
        // backend no longer lists any device for amy.
        assertEquals("", Utils.INSTANCE.getToken());
        assertEquals("", Utils.INSTANCE.getUsername());
        assertTrue(backend.user("amy").getDevices().isEmpty());
        assertEquals("退出成功", lastToast());
        nextStarted(settings, MainActivity.class);
    }

    @Test
    public void changingThePasswordStoresItAndTheServerTakesIt() {
        startMainAs("amy", "pw1");
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        // Whitespace-only input counts as empty and is rejected with a toast before any request is
        // sent.
        type(modify, R.id.tie_new_password, "  ");
        modify.findViewById(R.id.modify_pwd_layout).performClick();
        assertEquals("密码不能为空", lastToast());
        type(modify, R.id.tie_new_password, "pw2");
        modify.findViewById(R.id.modify_pwd_layout).performClick();
        waitFor("the new password stored", () -> "pw2".equals(Utils.INSTANCE.getPassword()));
        assertEquals("密码修改成功", lastToast());
        nextStarted(modify, MainActivity.class);

        // A fresh login with pw2 shows that the server took the new password, not just the local
        // store.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.tie_login_username, "amy");
        type(login, R.id.tie_login_password, "pw2");
        login.findViewById(R.id.user_lg_layout_login_button).performClick();
        waitFor("the login with the new password", login::isFinishing);
        assertEquals("登录成功", lastToast());
    }

    @Test
    public void deletingTheAccountNeedsPasswordAndConfirmation() {
        startMainAs("amy", "pw1");
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        assertTrue(text(delete, R.id.delete_account_tv).contains("amy"));
        delete.findViewById(R.id.delete_account_layout).performClick();
        assertEquals("密码不能为空", lastToast());
        // Without a password, no confirmation dialog appears.
        assertFalse(dialogText().contains("警告"));
        type(delete, R.id.verify_password, "pw1");
        delete.findViewById(R.id.delete_account_layout).performClick();
        assertTrue(dialogText().contains("注销后您的账号数据将被清除"));
        // On this dialog the left button confirms the deletion, unlike logout, which confirms with
        // btn_right.
        clickDialog(R.id.btn_left);
        waitFor("the deletion", () -> !Utils.INSTANCE.getLoginStatus());
        // backend.user returns null once the account is gone.
        assertNull(backend.user("amy"));
        assertEquals("账号已注销", lastToast());
        nextStarted(delete, MainActivity.class);
    }

    /**
     * Parses with the default locale and time zone and the same pattern Utils uses, so stored
     * strings convert the same way the app wrote them.
     */
    private static long millis(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    private static String read(java.io.File file) {
        try {
            // A missing file reads as empty, so waitFor can keep polling before the recorder has
            // created the file.
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
