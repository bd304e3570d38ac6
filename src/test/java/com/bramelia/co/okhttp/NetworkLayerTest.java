/*
 * Tests the OkHttpUtils request builders (get, post, postString, delete) against a JDK HttpServer
 * that echoes each request back as one pipe-separated line, so a whole request can be compared
 * with one string. Each test gets a fresh echo server on a free port in @Before, and it is stopped
 * in @After. Result collects a StringCallback's answer or error, and notes whether it was
 * delivered on the main looper. await() drives the main looper through TestServer.waitFor until
 * one of the two is set.
 */
package com.bramelia.co.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bramelia.co.TestServer;
import com.bramelia.co.okhttp.callback.StringCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private HttpServer echo;
    private String base;

    /** Answers each request with its method, URI, Content-Type, X-Test header and body. */
    @Before
    public void startEcho() throws Exception {
        // Port 0 lets the system choose a free port, and the chosen port is read back into base
        // after start.
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                // Drains the whole request body in 1 KB chunks before answering.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            // Example: a GET to /list?x=1 with X-Test h and no body echoes "GET
            // /list?x=1|null|h|". A missing header prints as null, and an empty body leaves the
            // text ending on the last pipe.
            String text = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                    + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery())
                    + "|" + exchange.getRequestHeaders().getFirst("Content-Type")
                    + "|" + exchange.getRequestHeaders().getFirst("X-Test")
                    + "|" + body.toString("UTF-8");
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            // Only /missing gets 404, still with the echo body, so a test can check that an error
            // status reaches onError even when a body comes back.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        echo.start();
        base = "http://127.0.0.1:" + echo.getAddress().getPort();
    }

    @After
    public void stopEcho() {
        echo.stop(0);
    }

    private static class Result extends StringCallback {
        String response;
        Exception error;
        /**
         * Set by whichever callback runs; it is read only after await returns.
         */
        boolean onMain;

        @Override
        public void onError(Call call, Exception e, int id) {
            error = e;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onResponse(String response, int id) {
            this.response = response;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        Result await() throws Exception {
            // Returns as soon as either field is set; waitFor fails the test after 10 seconds.
            TestServer.waitFor(() -> response != null || error != null);
            return this;
        }
    }

    @Test
    public void eachBuilderSendsItsOwnKindOfRequestAndAnswersOnTheMainThread() throws Exception {
        Result get = new Result();
        OkHttpUtils.get().url(base + "/list?x=1").params(Collections.singletonMap("tags", "推荐 a"))
                .headers(Collections.singletonMap("X-Test", "h")).build().execute(get);
        // The params map is appended after the query already in the URL. The space is encoded as
        // %20 and the Chinese characters as UTF-8 percent bytes. A GET carries no Content-Type, so
        // that field echoes as null.
        assertEquals("GET /list?x=1&tags=%E6%8E%A8%E8%8D%90%20a|null|h|", get.await().response);
        assertTrue(get.onMain);

        Result form = new Result();
        OkHttpUtils.post().url(base + "/form").params(Collections.singletonMap("userId", "7"))
                .headers(Collections.singletonMap("X-Test", "f")).build().execute(form);
        assertEquals("POST /form|application/x-www-form-urlencoded|f|userId=7", form.await().response);

        Result string = new Result();
        OkHttpUtils.postString().url(base + "/more").content("{\"pagecount\":1}")
                .addHeader("Content-Type", "application/json").build().execute(string);
        // The content type is matched only as a prefix, so a parameter after application/json,
        // such as a charset, still passes.
        assertTrue(string.await().response.startsWith("POST /more|application/json"));
        assertTrue(string.response.endsWith("|null|{\"pagecount\":1}"));

        Result delete = new Result();
        OkHttpUtils.delete().url(base + "/appuser//1/collection/2").headers(Collections.singletonMap("X-Test", "d"))
                .build().execute(delete);
        // The doubled slash must reach the server unchanged in the path.
        assertEquals("DELETE /appuser//1/collection/2|null|d|", delete.await().response);
    }

    @Test
    public void refusedConnectionsAndErrorStatusesGoToOnError() throws Exception {
        Result missing = new Result();
        OkHttpUtils.get().url(base + "/missing").build().execute(missing);
        // The 404 goes to onError and onResponse never runs, so response stays null.
        assertNotNull(missing.await().error);
        assertEquals(null, missing.response);

        // With the echo server stopped, its port refuses connections, and that failure must also
        // be delivered on the main looper.
        echo.stop(0);
        Result refused = new Result();
        OkHttpUtils.get().url(base + "/list").build().execute(refused);
        assertNotNull(refused.await().error);
        assertTrue(refused.onMain);
    }
}
