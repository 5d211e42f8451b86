package com.renlebex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.renlebex.network.activity.MainActivity;
import com.renlebex.network.activity.VipActivity;
import com.renlebex.network.service.V2RayVpnService;
import com.renlebex.network.util.Utils;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import standin.backend.StandInBackend;
import standin.core.ProxyCore;

/** Jobs 3 and 4: connecting through the start button, the connected state and the disconnect. */
public class ConnectTest extends AppTest {
    /** Robolectric's VpnService.prepare answers a permission request unless set to null (granted). */
    @Before
    public void grantVpn() {
        ShadowVpnService.setPrepareResult(null);
    }

    private static void tap(Activity activity) {
        activity.findViewById(R.id.start_server_layout).performClick();
    }

    /** Waits for the tunnel service the app starts and runs it (Robolectric does not run services itself). */
    private static void runTunnel(Runnable eachPoll) {
        Intent[] started = new Intent[1];
        waitFor("the tunnel service start", () -> {
            eachPoll.run();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (i != null && V2RayVpnService.class.getName().equals(i.getComponent().getClassName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        Robolectric.buildService(V2RayVpnService.class, started[0]).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    private static boolean toastShown(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (text.equals(((TextView) toast.getView().findViewById(R.id.message_text_view)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startButtonAsksPermissionAndTunnelsThroughAnsweringNode() {
        MainActivity activity = startMain();
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        tap(activity);
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.net.vpn.PREPARE", ask.getAction());
        assertNull(ProxyCore.INSTANCE.getCurrent());
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals("正在连接...", text(activity, R.id.server_status_tv));
        runTunnel(() -> { });
        ProxyCore.Outbound out = ProxyCore.INSTANCE.getCurrent();
        assertTrue(out.getAddress(), StandInBackend.Companion.getLIVE_NODES().contains(out.getAddress()));
        assertEquals("vmess", out.getProtocol());
        assertEquals(443, out.getPort());
        assertEquals("点击断开", text(activity, R.id.server_status_tv));
    }

    @Test
    public void prepareFailuresShowTheirAnswers() {
        MainActivity activity = startMain();
        String backendUrl = mmkv.decodeString("FIRST_A");
        mmkv.encode("FIRST_A", "http://127.0.0.1:1/");
        tap(activity);
        waitFor("the network toast", () -> toastShown("网络异常，请重新连接"));
        assertEquals("the toast stays up 3.5 s", Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("点击连接", text(activity, R.id.server_status_tv));

        mmkv.encode("FIRST_A", backendUrl);
        String token = Utils.INSTANCE.getToken();
        Utils.INSTANCE.setToken("stale");
        tap(activity);
        waitFor("the failure toast", () -> toastShown("连接失败，登录已失效，请重新登录"));
        assertEquals("点击连接", text(activity, R.id.server_status_tv));

        Utils.INSTANCE.setToken(token);
        backend.setExpiry(Utils.INSTANCE.getDeviceID(), System.currentTimeMillis() - 1000);
        tap(activity);
        waitFor("the renew dialog", () -> dialogShown("会员已到期"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        nextStarted(activity, VipActivity.class);
        assertNull(ProxyCore.INSTANCE.getCurrent());
    }

    @Test
    public void noAnsweringNodeFallsBackToRelayAfterThreeSeconds() {
        MainActivity activity = startMain();
        backend.setNodesAlive(false);
        long tapped = SystemClock.uptimeMillis();
        tap(activity);
        runTunnel(() -> ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS));
        assertTrue(SystemClock.uptimeMillis() - tapped >= 3000);
        assertEquals(StandInBackend.RELAY, ProxyCore.INSTANCE.getCurrent().getAddress());
        assertEquals("点击断开", text(activity, R.id.server_status_tv));
    }

    @Test
    public void connectedStateReportsLoadShowsAdAndSecondTapDisconnects() throws Exception {
        MainActivity activity = startMain();
        waitFor("the ad switches", () -> mmkv.decodeInt("ad_show", 0) == 1 && mmkv.decodeBool("ad_start", false));
        tap(activity);
        runTunnel(() -> { });
        assertEquals("点击断开", text(activity, R.id.server_status_tv));
        assertEquals("已连接", text(activity, R.id.drawer_serve_state_tv));
        waitFor("the first load report", () -> backend.getLastLoad() != null);
        Object report = backend.getLastLoad();
        assertEquals(1, ((JSONObject) report).getInt("state"));
        assertEquals(Utils.INSTANCE.getDeviceID(), ((JSONObject) report).getString("device_id"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor("the next load report", () -> backend.getLastLoad() != report);
        DrawerLayout drawer = activity.findViewById(R.id.frag_drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // no report while the drawer is open
        Object beforeClose = backend.getLastLoad();
        drawer.closeDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor("the reports to go on after the drawer closes", () -> backend.getLastLoad() != beforeClose);

        Dialog adDialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.qr_save_img) != null).findFirst().get();
        adDialog.findViewById(R.id.qr_save_img).performClick();
        assertFalse(adDialog.isShowing());
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals(mmkv.decodeString("ad_intent_url"), ad.getDataString());

        tap(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(ProxyCore.INSTANCE.isRunning());
        assertEquals("点击连接", text(activity, R.id.server_status_tv));
        assertEquals("未连接", text(activity, R.id.drawer_serve_state_tv));
    }
}
