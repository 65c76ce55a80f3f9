/*
 * Tests RestClient against a JDK HttpServer on a free local port, started before and stopped after
 * each test. The single handler stores the last request body and raw query into fields, then
 * replies by path. A path ending in html gets an HTML page, a path ending in denied gets a JSON
 * error with status 401, and any other path gets a JSON ok message. Tests read received and query
 * after a call returns, since the handler sets them before sending its reply.
 */
package com.norsaria.restgapigo.restclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    private HttpServer server;
    private String base;
    private String received;
    private String query;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                received = body.toString("UTF-8");
                query = exchange.getRequestURI().getRawQuery();
                String path = exchange.getRequestURI().getPath();
                // The HTML page is sent with status 200, so the client has to reject it by its
                // content, not its status.
                String reply = path.endsWith("html") ? "<html>maintenance</html>"
                        : path.endsWith("denied") ? "{\"code\":509,\"error\":\"Invalid token\"}" : "{\"message\":\"ok\"}";
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                // A positive length fixes Content-Length, so exactly bytes.length bytes must
                // follow.
                exchange.sendResponseHeaders(path.endsWith("denied") ? 401 : 200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void signsWithLowerCaseHexMd5() {
        // The result is 32 lowercase hex digits; the second digest begins with zero bytes, which
        // must stay as leading zeros.
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", RestClient.md5("The quick brown fox jumps over the lazy dog"));
        assertEquals("0000000018e6137ac2caab16074784a6", RestClient.md5("jk8ssl"));
    }

    @Test
    public void failuresGiveNullAndApiErrorsAreRead() throws Exception {
        int closedPort;
        ServerSocket socket = new ServerSocket(0);
        closedPort = socket.getLocalPort();
        // The port was bound and released at once, so nothing listens on it and the connection is
        // refused.
        socket.close();
        // A refused connection and a reply that is not JSON both give null rather than an
        // exception.
        assertNull(RestClient.connectGet("http://localhost:" + closedPort + "/get_user"));
        assertNull(RestClient.connectGet(base + "page.html"));
        // An error status still carries the API's JSON error.
        assertEquals(509, RestClient.connectGet(base + "denied").getInt("code"));
    }

    @Test
    public void postSplitsEachParamAtItsFirstEqualsSignAndSkipsEmptyOnes() {
        // Empty parameters are skipped and each one is split at its first =, so the trailing == of
        // the picture stays part of its value.
        JSONObject reply = RestClient.connectPost(base + "set_user_picture?token=t", "picture=ab+c==", "", "comment=a b&c");
        assertEquals("ok", reply.optString("message"));
        // Values are form-encoded: + becomes %2B, = becomes %3D, space becomes + and & becomes
        // %26, so a value cannot break the parameter boundaries.
        assertEquals("picture=ab%2Bc%3D%3D&comment=a+b%26c", received);
        // A raw space in the address is sent escaped.
        RestClient.connectGet(base + "get_user_mood_by_date?date=2020-02-29 13:45");
        // Only the space is escaped, as %20; the colon is left as it is.
        assertEquals("date=2020-02-29%2013:45", query);
    }
}
