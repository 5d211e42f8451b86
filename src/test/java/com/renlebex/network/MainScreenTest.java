package com.renlebex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.renlebex.network.activity.MainActivity;
import com.renlebex.network.activity.VipActivity;
import com.renlebex.network.handler.V2rayConfigManager;
import com.renlebex.network.util.ImageCacheManager;
import com.renlebex.network.util.Utils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.backend.StandInBackend;

/** Jobs 2 and 5-8 on the main screen: account refresh, routing mode, sign-in, events, ads and the drawer. */
public class MainScreenTest extends AppTest {
    private static final long DAY = StandInBackend.DAY;

    private static Utils utils() {
        return Utils.INSTANCE;
    }

    private static void logIn(String name, String password) {
        utils().setLoginStatus(true);
        utils().setUsername(name);
        utils().setPassword(password);
    }

    private static Dialog dialogWith(int id) {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(id) != null).reduce((a, b) -> b).get();
    }

    private static void dismissDialogs() {
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
    }

    /** Waits for the replies to the requests the screen sends after the event request (banner, drawer links). */
    private static void waitForLaterReplies(MainActivity activity) {
        RecyclerView links = activity.findViewById(R.id.recyclerview_url);
        waitFor("the later start-up replies", () -> links.getAdapter().getItemCount() == 4
                && activity.findViewById(R.id.main_top_event_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void loggedInUserIsLoggedInAgainWithStoredAccount() {
        MainActivity activity = startMainAs("alice", "pw1");
        assertEquals("29 天", text(activity, R.id.frag_user_time));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(backend.user("alice").getExpire())), utils().getExpireTime());
        assertTrue(utils().getToken().matches("[0-9a-f]{32}"));
        assertTrue(utils().getLoginStatus());
        assertFalse(dialogShown("已在别处登录"));
    }

    @Test
    public void refusedRefreshLogsOutWithDialog() throws Exception {
        long expire = System.currentTimeMillis() + 10 * DAY;
        backend.addAccount("changed", "pw", expire);
        backend.user("changed").setPassword("new"); // 4012: the password was changed elsewhere
        backend.addAccount("third", "pw", expire);
        backend.user("third").getDevices().add("phone1"); // 4014: two other devices hold it
        backend.user("third").getDevices().add("phone2");
        backend.addAccount("broken", "pw", expire);
        java.lang.reflect.Field devices = StandInBackend.User.class.getDeclaredField("devices");
        devices.setAccessible(true);
        devices.set(backend.user("broken"), null); // 5000: the server fails on this account
        for (String name : new String[] {"changed", "third", "broken"}) {
            logIn(name, "pw");
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            waitFor("the logout dialog for " + name, () -> dialogShown("已在别处登录"));
            assertFalse(utils().getLoginStatus());
            assertEquals("", utils().getUsername());
            waitFor("the visitor sign-in after " + name,
                    () -> text(screen.get(), R.id.frag_user_time).matches("23:59:\\d\\d"));
            dismissDialogs();
            screen.pause().stop().destroy();
        }
    }

    private static String presetRules(String name) throws Exception {
        try (Scanner s = new Scanner(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.routing_presets), "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next()).getJSONArray(name).toString();
        }
    }

    private static String configRules() throws Exception {
        String config = V2rayConfigManager.INSTANCE.getV2rayConfig("127.0.0.2", 443, "vmess", "id", true).getContent();
        return new JSONObject(config).getJSONObject("routing").getJSONArray("rules").toString();
    }

    @Test
    public void routingModeDialogSwitchesThePresetTheConfigUses() throws Exception {
        MainActivity activity = startMain();
        assertEquals("极速模式", text(activity, R.id.routing_mode_tv));
        assertEquals(presetRules("speed"), configRules());
        activity.findViewById(R.id.routing_mode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertEquals("安全模式", text(activity, R.id.routing_mode_tv));
        assertEquals(presetRules("safe"), configRules());
        activity.findViewById(R.id.routing_mode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals("极速模式", text(activity, R.id.routing_mode_tv));
        assertEquals(presetRules("speed"), configRules());
    }

    @Test
    public void dailySignInAddsADayAndIsDoneUntilTomorrow() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.sign_in_layout).performClick();
        waitFor("the success dialog", () -> dialogShown("签到成功"));
        waitFor("the done state", () -> "明日再来".equals(text(activity, R.id.sign_in_state)));
        waitFor("the extra day", () -> "1 天".equals(text(activity, R.id.frag_user_time)));
        dismissDialogs();
        activity.findViewById(R.id.sign_in_layout).performClick();
        assertTrue(dialogShown("今天已经签到过了，明日再来哦"));
    }

    @Test
    public void signInRefusedDuringCooldownShowsFailure() {
        MainActivity activity = startMain();
        backend.user(utils().getDeviceID()).setSignedAt(System.currentTimeMillis() - 60_000);
        activity.findViewById(R.id.sign_in_layout).performClick();
        waitFor("the failure dialog", () -> dialogShown("签到失败"));
        assertTrue(dialogShown("错误信息：今天已经签到过了"));
        assertEquals("每日签到", text(activity, R.id.sign_in_state));
    }

    @Test
    public void activeEventShowsInsideItsWindowUntilNoMoreToday() {
        MainActivity activity = startMain();
        waitFor("the event dialog", () -> dialogShown("限时优惠"));
        Dialog event = dialogWith(R.id.cb_no_more_today);
        ((CheckBox) event.findViewById(R.id.cb_no_more_today)).setChecked(true);
        event.findViewById(R.id.btn_right).performClick();
        assertFalse(event.isShowing());
        nextStarted(activity, VipActivity.class);

        waitForLaterReplies(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertFalse(dialogShown("限时优惠"));
    }

    @Test
    public void eventOutsideItsWindowIsNotShown() {
        backend.setEventStart(System.currentTimeMillis() + DAY);
        backend.setEventEnd(System.currentTimeMillis() + 2 * DAY);
        waitForLaterReplies(startMain());
        assertFalse(dialogShown("限时优惠"));
    }

    @Test
    public void newUserDiscountBannerOpensDiscountedPlans() {
        MainActivity activity = startMain();
        View banner = activity.findViewById(R.id.main_top_event_layout);
        waitFor("the discount banner and plans", () -> banner.getVisibility() == View.VISIBLE && mmkv.decodeString("vip_list") != null);
        assertEquals("新用户专享折扣，点击开通", text(activity, R.id.event_tv));
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        VipActivity plans = Robolectric.buildActivity(VipActivity.class, nextStarted(activity, VipActivity.class)).setup().get();
        assertEquals(View.VISIBLE, plans.findViewById(R.id.purchase_top_event_layout).getVisibility());
        assertEquals("新用户限时折扣：全部套餐特惠价", text(plans, R.id.purchase_event_tv));
        RecyclerView list = plans.findViewById(R.id.recyclerview_vip);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("¥15", ((TextView) first.findViewById(R.id.vip_price)).getText().toString());
        TextView original = first.findViewById(R.id.tv_service_original_price);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals("¥30", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void pageAdsAndDrawerLinks() {
        MainActivity activity = startMain();
        String base = backend.baseUrl();
        ViewPager2 top = activity.findViewById(R.id.top_ad_banner);
        android.view.ViewGroup indicator = activity.findViewById(R.id.top_ad_indicator);
        waitFor("the top banner", () -> top.getAdapter() != null && indicator.getChildCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_ad_card).getVisibility());
        assertEquals(2, top.getAdapter().getItemCount());
        int wide = indicator.getChildAt(0).getLayoutParams().width;
        assertTrue(wide > indicator.getChildAt(1).getLayoutParams().width);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, top.getCurrentItem());
        assertEquals(wide, indicator.getChildAt(1).getLayoutParams().width);

        View bottom = activity.findViewById(R.id.bottom_ad_layout);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        bottom.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(base + "page/ad3", open.getDataString());

        waitFor("the cached start ad", () -> ImageCacheManager.INSTANCE.getCachedImagePath(activity, base + "img/start.png") != null);
        assertEquals(base + "page/ad4", mmkv.decodeString("server_ad_click_url"));

        RecyclerView links = activity.findViewById(R.id.recyclerview_url);
        waitFor("the drawer links", () -> links.getAdapter().getItemCount() == 4);
        activity.findViewById(R.id.menu_icon).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView.ViewHolder second = links.findViewHolderForAdapterPosition(1);
        assertNotNull(second);
        assertEquals("在线客服", ((TextView) second.itemView.findViewById(R.id.change_country)).getText().toString());
        second.itemView.performClick();
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(base + "page/service", open.getDataString());
    }
}
