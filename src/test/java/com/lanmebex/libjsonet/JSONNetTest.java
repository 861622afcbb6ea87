/*
 * Tests JSONNet end to end against a local HttpServer, recording the request body and the
 * callback's arguments. Each case posts, then polls the main looper until the callback fires,
 * checking the status, the JSON and that the same params map comes back.
 */
package com.lanmebex.libjsonet;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JSONNetTest {
    private final HashMap<String, Object> params = new HashMap<>();
    private final OnExecuteDoneCallback callback = (status, json, p) -> done = new Object[] {status, json, p};
    private Object[] done;
    private String received;
    private HttpServer server;

    private int serve(int code, String reply) throws Exception {
        // Port 0 lets the system pick a free port, which serve returns.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = new String(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(code, 0);
            exchange.getResponseBody().write(reply.getBytes());
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    private JSONObject await(int status) throws Exception {
        done = null;
        // Allows up to 500 rounds about 9 ms apart, roughly 4.5 s. Idling the main looper runs
        // tasks posted to it, and if done stays null the checks below fail.
        for (int i = 0; done == null && i++ < 500; Thread.sleep(9)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(status, done[0]);
        assertSame(params, done[2]);
        return (JSONObject) done[1];
    }

    private JSONObject post(int port, String body, int status) throws Exception {
        new JSONNet().post("127.0.0.1", port, "/", body, callback, params);
        return await(status);
    }

    @Test
    public void postsString() throws Exception {
        assertEquals(1, post(serve(200, "{\"a\":1}"), "hi", 200).getInt("a"));
        assertEquals("hi", received);
    }

    @Test
    public void postsJSONObjectPrettyPrinted() throws Exception {
        new JSONNet().post("127.0.0.1", serve(200, "{\"a\":1}"), "/", new JSONObject().put("k", 1), callback, params);
        assertEquals(1, await(200).getInt("a"));
        // The JSONObject body is expected to be sent indented by four spaces, with newlines.
        assertEquals("{\n    \"k\": 1\n}", received);
    }

    @Test
    public void failuresGiveNullObject() throws Exception {
        assertNull(post(serve(404, "{}"), "x", 404));
        // A 200 reply that is not JSON keeps its status but gives no object.
        assertNull(post(serve(200, "x"), "x", 200));
        server.stop(0);
        // With the server stopped, the connection fails, which is expected to give status 502 and
        // a null object.
        assertNull(post(server.getAddress().getPort(), "x", 502));
    }
}
