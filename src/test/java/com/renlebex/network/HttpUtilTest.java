package com.renlebex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renlebex.network.util.HttpUtil;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;

/** Job 23: HttpUtil's IDN names, host resolution order and (proxied) connections. */
public class HttpUtilTest extends AppTest {
    private static final HttpUtil HTTP = HttpUtil.INSTANCE;

    @Test
    public void toIdnDomainConvertsOnlyNonAsciiNames() {
        assertEquals("xn--mnchen-3ya.de", HTTP.toIdnDomain("münchen.de"));
        assertEquals("xn--fsqu00a.xn--0zwm56d", HTTP.toIdnDomain("例子.测试"));
        assertEquals("Example.COM", HTTP.toIdnDomain("Example.COM"));
        assertEquals("::1", HTTP.toIdnDomain("::1"));
    }

    /** "4" or "6" per address, in list order. */
    private static String families(List<String> ips) {
        return ips.stream().map(ip -> ip.contains(":") ? "6" : "4").collect(Collectors.joining());
    }

    @Test
    public void resolveHostToIpPutsTheChosenFamilyFirstAndSkipsLiterals() {
        assertNull(HTTP.resolveHostToIP("127.0.0.1", false));
        assertNull(HTTP.resolveHostToIP("::1", true));
        List<String> v4First = HTTP.resolveHostToIP("localhost", false);
        List<String> v6First = HTTP.resolveHostToIP("localhost", true);
        assertTrue(v4First.contains("127.0.0.1"));
        assertEquals(new HashSet<>(v4First), new HashSet<>(v6First));
        assertTrue(families(v4First).matches("4*6*"));
        assertTrue(families(v6First).matches("6*4*"));
    }

    private static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void createProxyConnectionGoesDirectOrThroughTheProxyWithBasicAuth() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            // direct, one-shot: no keep-alive, redirects not followed
            server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/elsewhere"));
            HttpURLConnection direct = HTTP.createProxyConnection(server.url("/d").toString(), 0, 15000, 15000, false);
            assertEquals(302, direct.getResponseCode());
            RecordedRequest request = server.takeRequest();
            assertEquals("/d", request.getPath());
            assertEquals("close", request.getHeader("Connection"));
            assertNull(request.getHeader("Authorization"));
            assertEquals(1, server.getRequestCount());

            // through the local HTTP proxy on that port, with the URL's user info as Basic auth
            server.enqueue(new MockResponse().setBody("proxied"));
            HttpURLConnection proxied = HTTP.createProxyConnection(
                    "http://us+er:p%40ss@example.test/p", server.getPort(), 15000, 15000, true);
            assertEquals("proxied", read(proxied));
            request = server.takeRequest();
            assertTrue(request.getRequestLine().matches("GET http://\\S*example\\.test/p HTTP/1\\.1"));
            assertEquals("Basic " + Base64.getEncoder().encodeToString("us+er:p@ss".getBytes(StandardCharsets.UTF_8)),
                    request.getHeader("Authorization"));
        } finally {
            server.shutdown();
        }
    }
}
