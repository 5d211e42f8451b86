/*
 * Calls Requests functions directly, with a bare ComponentActivity as owner, and checks what
 * reached the backend or was written to MMKV. Replies arrive asynchronously, so each test collects
 * them in AtomicReferences or watches MMKV and the backend's records, and asserts only after
 * waiting for all of them.
 */
package com.renlebex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;
import com.renlebex.network.util.DeviceUtil;
import com.renlebex.network.util.Requests;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import kotlin.Pair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 22: the Requests calls no screen reaches send their request and hand on or store the reply. */
public class RequestsTest extends AppTest {
    /**
     * Passed as every owner and context argument, so no app screen takes part.
     */
    private final ComponentActivity owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();

    @Test
    public void registerAndUpdateDataHandOnTheReply() throws Exception {
        AtomicReference<String> registered = new AtomicReference<>();
        AtomicReference<String> page = new AtomicReference<>();
        // The password holds a space and &, so the backend storing it unchanged shows the form is
        // encoded correctly.
        Requests.INSTANCE.register(owner, "newuser", "pw 1&2", "DEV1", registered::set);
        Requests.INSTANCE.updateData(owner, backend.baseUrl() + "page/notice", page::set);
        waitFor("both replies", () -> registered.get() != null && page.get() != null);
        assertEquals(1000, new JSONObject(registered.get()).getInt("code"));
        assertEquals("pw 1&2", backend.user("newuser").getPassword());
        assertTrue(page.get().contains("<h1>notice</h1>"));
    }

    @Test
    public void uploadsAndInstallReportReachTheBackend() throws Exception {
        // The node upload is expected to report this stored user_id as its deviceId.
        mmkv.encode("user_id", "DEV1");
        Requests.INSTANCE.uploadNodeData(owner, "node1.standin.local");
        // Text with &, = and + must reach the backend verbatim.
        Requests.INSTANCE.uploadTXT(owner, "崩溃 a&b=c+d", owner);
        Requests.INSTANCE.uploadCloud(owner, "cloud log", owner);
        Requests.INSTANCE.initInstalled(owner, owner);
        waitFor("the uploads and the install report",
                () -> backend.getUploads().size() == 3 && mmkv.decodeBool("first_open", false));
        // Uploads are (path, body) pairs turned into a map by path, so each body is checked by
        // endpoint; a repeated path would make toMap throw.
        Map<String, String> uploads = backend.getUploads().stream().collect(Collectors.toMap(Pair::getFirst, Pair::getSecond));
        JSONObject node = new JSONObject(uploads.get("api/v1/node/upload"));
        assertEquals("node1.standin.local", node.getString("host"));
        assertEquals("DEV1", node.getString("deviceId"));
        assertEquals("崩溃 a&b=c+d", uploads.get("api/v1/log/txt"));
        assertEquals("cloud log", uploads.get("api/v1/log/cloud"));
        assertEquals(List.of(DeviceUtil.INSTANCE.getByJava()), backend.getInstalls());
        assertEquals("127.0.0.1", mmkv.decodeString("ip"));
    }

    @Test
    public void addressCallsStoreTheirValues() {
        String base = backend.baseUrl();
        // Old values are stored first so the new writes can be told apart; FIRST_A points at the
        // backend's local port so the domain call reaches it.
        mmkv.encode("FIRST_A", "http://localhost:" + backend.getPort() + "/");
        mmkv.encode("SECOND_B", "old:1");
        mmkv.encode("node_name_url", "old?");
        AtomicReference<String> a = new AtomicReference<>();
        AtomicReference<String> b = new AtomicReference<>();
        Requests.INSTANCE.getApiDomain(owner, a::set);
        Requests.INSTANCE.getSocketHost(owner, b::set);
        Requests.INSTANCE.getNodeUrl(owner);
        waitFor("the stored addresses",
                () -> a.get() != null && b.get() != null && !"old?".equals(mmkv.decodeString("node_name_url")));
        assertEquals(base, a.get());
        assertEquals(base, mmkv.decodeString("FIRST_A"));
        // The socket host is host:port with no scheme, and it is both returned and stored.
        assertEquals("127.0.0.1:" + backend.getPort(), b.get());
        assertEquals(b.get(), mmkv.decodeString("SECOND_B"));
        assertEquals(base + "api/v1/?", mmkv.decodeString("node_name_url"));
    }
}
