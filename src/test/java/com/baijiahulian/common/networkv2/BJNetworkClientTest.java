/*
 * Runs the network client against an in-process HTTP server on a free local port, which is started
 * before every test and stopped after it. The handlers serve a 200,000-byte download, reply with
 * the size of an upload, set a cookie on login, and record the Cookie header each /me request
 * carried. The tests then check download and upload progress, cookies across clients that share a
 * cache directory, request logging, and the failure for an unreachable host.
 */
package com.baijiahulian.common.networkv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BJNetworkClientTest {

    private HttpServer server;
    private String base;
    /**
     * Filled in request order by the /me handler; a request without a Cookie header adds null.
     */
    private final List<String> cookiesSeen = new ArrayList<>();
    /**
     * Only its length matters here; it serves as both the download body and the upload payload.
     */
    private final byte[] file = new byte[200_000];

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", ex -> {
            ex.sendResponseHeaders(200, file.length);
            ex.getResponseBody().write(file);
            ex.close();
        });
        server.createContext("/upload", ex -> {
            // Replies with the number of bytes received, so the upload test can compare it with
            // the length it sent.
            int n = ex.getRequestBody().readAllBytes().length;
            byte[] out = String.valueOf(n).getBytes();
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.createContext("/login", ex -> {
            ex.getResponseHeaders().add("Set-Cookie", "sid=abc123; Path=/");
            // A length of -1 sends the 204 with no body.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.createContext("/me", ex -> {
            cookiesSeen.add(ex.getRequestHeaders().getFirst("Cookie"));
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadReportsProgressUpToFullLength() throws Exception {
        BJNetRequestManager manager = new BJNetRequestManager(new BJNetworkClient.Builder().build());
        List<long[]> progress = new ArrayList<>();
        // The callbacks run on another thread; this future carries their outcome back so the test
        // can wait up to 10 seconds for it.
        CompletableFuture<Integer> read = new CompletableFuture<>();
        manager.newGetCall(base + "/file", null).executeAsync("dl", new BJDownloadCallback() {
            @Override
            public void onProgress(long done, long total) {
                progress.add(new long[]{done, total});
            }

            @Override
            public void onResponse(BJResponse response) {
                try {
                    read.complete(response.mResponse.body().bytes().length);
                } catch (IOException e) {
                    read.completeExceptionally(e);
                }
            }

            @Override
            public void onFailure(HttpException e) {
                read.completeExceptionally(e);
            }
        });
        assertEquals(file.length, (int) read.get(10, TimeUnit.SECONDS));
        // The last progress report must show done and total both equal to the file length, e.g.
        // 200000 of 200000.
        long[] last = progress.get(progress.size() - 1);
        assertEquals(file.length, last[0]);
        assertEquals(file.length, last[1]);
        // Once the download completes, the manager is expected to have removed the progress
        // callback it registered for it.
        assertTrue(manager.mProgressCallbacks.isEmpty());
    }

    @Test
    public void uploadReportsProgressAsBodyIsWritten() throws Exception {
        BJNetRequestManager manager = new BJNetRequestManager(new BJNetworkClient.Builder().build());
        List<Long> progress = new ArrayList<>();
        // The callback is stored under the same object that tags the request, which is the link
        // the assertions expect the client to follow.
        Object key = new Object();
        manager.mProgressCallbacks.put(key, new BJProgressCallback() {
            @Override
            public void onProgress(long done, long total) {
                progress.add(done);
            }

            @Override
            public void onResponse(BJResponse response) {
            }

            @Override
            public void onFailure(HttpException e) {
            }
        });
        Request request = new Request.Builder().url(base + "/upload").tag(Object.class, key)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        // Sends the request through the manager's okHttpClient directly instead of a manager call,
        // with the callback registered by hand above.
        try (Response response = manager.okHttpClient.newCall(request).execute()) {
            assertEquals(String.valueOf(file.length), response.body().string());
        }
        // More than one report shows that progress arrives in steps while the body is written,
        // ending at the full length.
        assertTrue(progress.size() > 1);
        assertEquals(file.length, (long) progress.get(progress.size() - 1));
    }

    @Test
    public void cookiesAreSentBackAndSurviveANewClientOnTheSameStore() throws Exception {
        // A fresh temporary directory means no cookie is stored before the login.
        File dir = Files.createTempDirectory("cookies").toFile();
        BJNetworkClient client = new BJNetworkClient.Builder().setCacheDir(dir).build();
        client.getOkHttpClient().newCall(new Request.Builder().url(base + "/login").build()).execute().close();
        client.getOkHttpClient().newCall(new Request.Builder().url(base + "/me").build()).execute().close();

        // The test expects a second client on the same directory to still send the cookie, so the
        // cookie must outlive the first client.
        BJNetworkClient again = new BJNetworkClient.Builder().setCacheDir(dir).build();
        again.getOkHttpClient().newCall(new Request.Builder().url(base + "/me").build()).execute().close();

        // A client built without a cache directory is expected to send no cookie, which adds null
        // to cookiesSeen.
        BJNetworkClient noStore = new BJNetworkClient.Builder().build();
        noStore.getOkHttpClient().newCall(new Request.Builder().url(base + "/me").build()).execute().close();

        // The indexes follow request order: the first client, then the second client on the same
        // store, then the client without a store.
        assertEquals("sid=abc123", cookiesSeen.get(0));
        assertEquals("sid=abc123", cookiesSeen.get(1));
        assertNull(cookiesSeen.get(2));
    }

    @Test
    public void loggerLogsRequestAndResponse() throws Exception {
        List<String> lines = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                lines.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Captures the java.util.logging logger named okhttp3.OkHttpClient, which OkHttp's default
        // platform logging writes to on the JVM.
        Logger logger = Logger.getLogger("okhttp3.OkHttpClient");
        logger.addHandler(handler);
        try {
            BJNetworkClient client = new BJNetworkClient.Builder().setEnableLog(true).build();
            client.getOkHttpClient().newCall(new Request.Builder().url(base + "/login").build()).execute().close();
        } finally {
            // Removed in finally so that a failed call leaves no handler on the shared logger for
            // later tests.
            logger.removeHandler(handler);
        }
        // Passing the captured lines as the failure message shows everything that was logged when
        // the match fails.
        assertTrue(lines.toString(), lines.contains("--> GET " + base + "/login"));
        // Only the prefix is checked, because the rest of the response line varies, for example
        // with the elapsed time.
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("<-- 204 ")));
    }

    @Test
    public void unreachableHostFailsWithCodeMinusOneAndNoResponse() throws Exception {
        // Stopping the server first leaves base pointing at a closed port, so the connection
        // fails.
        server.stop(0);
        BJNetRequestManager manager = new BJNetRequestManager(new BJNetworkClient.Builder().build());
        CompletableFuture<HttpException> failure = new CompletableFuture<>();
        manager.newGetCall(base + "/file", null).executeAsync("t", new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {
                // Any reply fails the future with the status code, so the test reports it rather
                // than timing out.
                failure.completeExceptionally(new AssertionError("reply " + response.code()));
            }

            @Override
            public void onFailure(HttpException e) {
                failure.complete(e);
            }
        });
        HttpException e = failure.get(10, TimeUnit.SECONDS);
        // A transport failure is expected as code -1 with no HTTP response attached.
        assertEquals(-1, e.getCode());
        assertNull(e.getResponse());
    }
}
