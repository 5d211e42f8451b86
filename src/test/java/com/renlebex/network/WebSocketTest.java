/*
 * Robolectric tests that drive WebSocketService against the backend and against two bare
 * MockWebServer instances. startSocket builds the service from its latest recorded start intent
 * and keeps the controller in socket, so closeSocket can destroy it after each test. The tests
 * read progress from two sources: log lines under the app's tag, counted for pings and pongs, and
 * the backend's list of open socket devices. Time moves only when a test idles the main looper.
 * The cases cover a 5 s heartbeat, pushes that stop the tunnel, a capped retry on refusal,
 * reconnects after drops, and a reconnect after logout.
 */
package com.renlebex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import com.renlebex.network.activity.MainActivity;
import com.renlebex.network.activity.accountmanger.AccountSettingActivity;
import com.renlebex.network.handler.V2RayServiceManager;
import com.renlebex.network.service.V2RayVpnService;
import com.renlebex.network.service.WebSocketService;
import com.renlebex.network.util.Utils;
import java.util.concurrent.TimeUnit;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Job 20: the WebSocket service (connect with the token, heartbeat, pushes, retries, restart after logout). */
public class WebSocketTest extends AppTest {
    /**
     * shadowOf(app) reads from this same application object the list of services that were
     * started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is matched as a substring of the app's log messages, so logs(PING) counts every ping
     * the service logged as sent.
     */
    private static final String PING = "send: {\"action\":\"ping\"}";
    private static final String PONG = "{\"action\":\"pong\"}";
    private ServiceController<WebSocketService> socket;

    @After
    public void closeSocket() {
        // A test can fail before it assigns socket (for example when started() finds no intent),
        // and this guard keeps that failure from turning into a NullPointerException.
        if (socket != null) {
            socket.destroy();
        }
    }

    /** Creates the WebSocketService from the start intent MainActivity sent. */
    private WebSocketService startSocket() {
        // startCommand(0, 1) passes flags 0 and start id 1, so onStartCommand runs once, as it
        // would for a first start.
        socket = Robolectric.buildService(WebSocketService.class, started(WebSocketService.class)).create().startCommand(0, 1);
        return socket.get();
    }

    private Intent started(Class<?> service) {
        Intent last = null;
        // The loop keeps the last matching intent, so a service that was started several times is
        // built from its latest extras.
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                last = i;
            }
        }
        assertNotNull(service.getName() + " started", last);
        return last;
    }

    /** Runs the main looper in 10 ms steps until the n-th heartbeat ping is sent. */
    private static void idleUntilPing(long n) {
        // The cap is 600 steps of 10 ms, or 6 s of looper time. The exact assertEquals after the
        // loop also fails if more than n pings were sent.
        for (int i = 0; i < 600 && logs(PING) < n; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(n, logs(PING));
    }

    private static long logs(String part) {
        return ShadowLog.getLogsForTag("com.renlebex.network").stream().filter(l -> l.msg.contains(part)).count();
    }

    private void startTunnel() {
        V2RayServiceManager.INSTANCE.startVService(app, "127.0.0.2", "0b1c6a43-9d5e-4c1f-8a7b-3e2d1f0a9b8c", "vmess", "", false);
        // startVService records a start intent, and this builds the VPN service from it.
        // getCurrentState must then report the tunnel as up.
        Robolectric.buildService(V2RayVpnService.class, started(V2RayVpnService.class)).create().startCommand(0, 1);
        assertTrue(Utils.INSTANCE.getCurrentState());
    }

    @Test
    public void socketConnectsWithTokenHeartbeatsAndStopsTunnelOnPushes() {
        startMain();
        startSocket();
        String device = Utils.INSTANCE.getDeviceID();
        waitFor("the socket", () -> backend.socketDevices().contains(device));
        waitFor("the pong to the first ping", () -> logs(PONG) == 1);
        idleUntilPing(2);
        // Timing trace: the second ping has just been logged, 4990 ms later there is still no
        // third ping, and 10 ms more brings it. So the heartbeat period is exactly 5000 ms.
        ShadowLooper.idleMainLooper(4990, TimeUnit.MILLISECONDS);
        assertEquals(2, logs(PING));
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(3, logs(PING));
        waitFor("the heartbeat's pongs", () -> logs(PONG) == 3);

        startTunnel();
        backend.pushPackageInfo(false);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the pong to this ping arrives after the push
        waitFor("the pong after the push", () -> logs(PONG) == 4);
        // A package_info push whose msg says exp false must leave the tunnel running.
        assertTrue(Utils.INSTANCE.getCurrentState());
        backend.pushPackageInfo(true);
        waitFor("the expired package to stop the tunnel", () -> !Utils.INSTANCE.getCurrentState());

        startTunnel();
        backend.pushLogout();
        waitFor("the logout push to stop the tunnel", () -> !Utils.INSTANCE.getCurrentState());
    }

    /** Starts the WebSocketService against a server on 127.0.0.1 that gives every request this response. */
    private MockWebServer socketAgainst(MockResponse response) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return response;
            }
        });
        // Port 0 lets the system pick a free port, which then goes into SECOND_B as host:port, the
        // setting the service connects to.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        mmkv.encode("SECOND_B", "127.0.0.1:" + server.getPort());
        // Only create() is called, so the test expects creating the service alone to start the
        // connection attempts that the server counts.
        socket = Robolectric.buildService(WebSocketService.class).create();
        return server;
    }

    @Test
    public void socketRetriesTenTimesWhenRefused() throws Exception {
        MockWebServer refusing = socketAgainst(new MockResponse().setResponseCode(401));
        try {
            waitFor("the retries to end", () -> {
                // Each poll moves the main looper 3 s ahead, so the service's scheduled retries
                // can run between checks.
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                return logs("已达到最大重试次数") == 1;
            });
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            // After 30 more idle seconds the count must still be 11, meaning the first attempt
            // plus ten retries, with none after the retry-limit log line.
            assertEquals(11, refusing.getRequestCount());
        } finally {
            refusing.shutdown();
        }
    }

    @Test
    public void socketReconnectsAfterEveryDropOfAnOpenedConnection() throws Exception {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.OFF); // each drop logs a crash
        MockWebServer dropping = socketAgainst(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // The service's first message, its ping, makes this throw. The upgrade succeeds
                // and the connection then fails, unlike the refused case above.
                throw new IllegalStateException("drops the connection after the first ping");
            }
        }));
        try {
            waitFor("more than ten drops, each followed by a new connection", () -> {
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                // More than 12 requests is more than the 11 a refused socket gets, so drops of an
                // opened connection must keep leading to reconnects.
                return dropping.getRequestCount() > 12;
            });
        } finally {
            dropping.shutdown();
        }
    }

    @Test
    public void logoutRestartsTheSocket() {
        startMain();
        WebSocketService service = startSocket();
        String device = Utils.INSTANCE.getDeviceID();
        waitFor("the socket", () -> backend.socketDevices().contains(device));
        Intent bind = new Intent(app, WebSocketService.class);
        // This registration makes a bindService call with this intent receive the running
        // service's binder instead of creating a second instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, WebSocketService.class), service.onBind(bind));

        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        // out_login opens a confirmation dialog, and btn_right in that dialog confirms the logout.
        settings.findViewById(R.id.out_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // The backend removes a socket from its list when the socket closes or fails, so an empty
        // list means the old connection has ended.
        waitFor("the old socket to close", () -> backend.socketDevices().isEmpty());

        // the main screen comes back, signs the visitor in again, and the socket's retry connects with the new token
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is rebuilt from the intent the settings screen started. Each poll below
        // then idles 3 s so the service's retry can run.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        waitFor("the new socket", () -> {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            return backend.socketDevices().contains(device);
        });
    }
}
