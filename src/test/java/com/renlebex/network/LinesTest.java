package com.renlebex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.renlebex.network.activity.MainActivity;
import com.renlebex.network.service.V2RayVpnService;
import com.renlebex.network.ui.RoutingActivity;
import com.renlebex.network.util.Utils;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;
import standin.backend.StandInBackend;
import standin.core.ProxyCore;

/** Job 9: line selection; rules: the line list's cache and its error row with retry. */
public class LinesTest extends AppTest {
    @Test
    public void choosingALineStoresItAndRestartsTheTunnel() {
        ShadowVpnService.setPrepareResult(null); // VPN permission granted before
        MainActivity main = startMain();
        waitFor("the countries cached at start", () -> mmkv.decodeString("server_name") != null);
        main.findViewById(R.id.start_server_layout).performClick();
        Robolectric.buildService(V2RayVpnService.class, nextTunnel()).create().startCommand(0, 1);
        waitFor("the tunnel up", () -> Utils.INSTANCE.getCurrentState());

        main.findViewById(R.id.select_server_layout).performClick();
        RoutingActivity routing = Robolectric.buildActivity(RoutingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = routing.findViewById(R.id.line_recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("智能选择", name(list, 0));
        assertTrue(checked(list, 0));
        assertEquals("日本", name(list, 2));

        listRow(list, 2).performClick();
        assertEquals("日本", mmkv.decodeString("select_server"));
        assertTrue(checked(list, 2));
        assertFalse(checked(list, 0));
        assertEquals("成功切换，正在重新连接", lastToast());
        ShadowLooper.idleMainLooper();
        assertFalse("the running tunnel is stopped first", Utils.INSTANCE.getCurrentState());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Robolectric.buildService(V2RayVpnService.class, nextTunnel()).create().startCommand(0, 1);
        waitFor("the tunnel up again", () -> Utils.INSTANCE.getCurrentState());
        assertEquals("the tunnel runs on the chosen line's node",
                StandInBackend.Companion.getLINE_NODES().get("日本"), ProxyCore.INSTANCE.getCurrent().getAddress());
    }

    @Test
    public void cachedCountriesAreListedWithoutAskingTheServer() {
        mmkv.encode("server_name", "{\"code\":1000,\"data\":[{\"language\":\"德国\"}]}");
        mmkv.encode("node_name_url", backend.baseUrl() + "page/gone?");
        RoutingActivity routing = Robolectric.buildActivity(RoutingActivity.class).setup().get();
        RecyclerView list = routing.findViewById(R.id.line_recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("德国", name(list, 1));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, routing.findViewById(R.id.server_error_layout).getVisibility());
    }

    @Test
    public void noCountriesShowTheErrorRowAndRetryLoadsThem() {
        mmkv.encode("node_name_url", backend.baseUrl() + "page/gone?");
        RoutingActivity routing = Robolectric.buildActivity(RoutingActivity.class).setup().get();
        View error = routing.findViewById(R.id.server_error_layout);
        RecyclerView list = routing.findViewById(R.id.line_recyclerView);
        waitFor("the error row", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("线路加载失败，点击重试", text(routing, R.id.server_error_text));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, routing.findViewById(R.id.server_error_progress).getVisibility());

        mmkv.encode("node_name_url", backend.appSettings().get("node_name_url"));
        error.performClick();
        waitFor("the loaded list", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("美国", name(list, 1));
        assertTrue(mmkv.decodeString("server_name").contains("新加坡"));
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) listRow(list, position).findViewById(R.id.line_name)).getText().toString();
    }

    private static boolean checked(RecyclerView list, int position) {
        return ((CheckBox) listRow(list, position).findViewById(R.id.line_check)).isChecked();
    }

    /** The next start of the VPN tunnel service (waits for the pings to pick a node). */
    private static Intent nextTunnel() {
        Intent[] found = new Intent[1];
        waitFor("the tunnel's start", () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (V2RayVpnService.class.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
