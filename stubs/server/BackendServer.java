// Stand-in for the app's HTTP backend (the server behind the Retrofit interfaces of com.nj.* and
// com.baijiayun.zywx.* / www.*), which can't be had. A JDK HttpServer on localhost; its answers are
// computed from the request and the data file server/backend-data.json (users, courses, teachers,
// books, library documents, coupons, orders, news ...), whose state later calls see.
// Envelope: {"status","code","msg","data"}: zywx reads status, nj reads code; 200 = success.
// shared() starts it with the other stand-ins the app talks to, on the same data: the video
// servers, the live-room servers (a room for each live lesson) and the media signaling server.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** One request: method, path parameters, query and form fields, headers. */
    public static class Req {
        public final String method;
        public final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, List<String>> headers;
        final List<String> groups = new ArrayList<>();
        byte[] body = new byte[0];

        Req(String method, String path, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.headers = headers;
        }

        /** Query or form field, or null. */
        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The i-th group of the route's path pattern. */
        public String group(int i) {
            return groups.get(i - 1);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    /** Computes the "data" of an answer, or throws {@link Fail}. */
    public interface Handler {
        Object handle(Req req);
    }

    /** A refused request: the envelope carries this code and message. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Marks data that is sent as it is, without the envelope: JSON, or bytes of a file. */
    static class Raw {
        final JsonElement json;
        final byte[] bytes;

        Raw(JsonElement json) {
            this.json = json;
            this.bytes = null;
        }

        Raw(byte[] bytes) {
            this.json = null;
            this.bytes = bytes;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();
    private final BackendData data;
    private final ZywxApi zywx;
    private HttpServer http;

    public BackendServer() {
        this.data = new BackendData(loadData());
        zywx = new ZywxApi(data);
        zywx.register(this);
        new NjApi(data, zywx).register(this);
    }

    static JsonObject loadData() {
        InputStream in = BackendServer.class.getResourceAsStream("/server/backend-data.json");
        if (in == null) {
            throw new IllegalStateException("server/backend-data.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds a route. method "GET", "POST" or "*"; path a regular expression over the path without
     * its leading slash, its groups readable with {@link Req#group(int)}.
     */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:41234/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public BackendData data() {
        return data;
    }

    /** The requests seen, each "METHOD path {params}", for tests to observe. */
    public List<String> requests() {
        return requests;
    }

    /**
     * Test-only (no HTTP route): marks an unpaid order paid, pay type 1 Alipay / 2 WeChat. The pay
     * endpoints answer unpaid; only a test's own call sets an order paid.
     */
    public void markPaid(String orderNumber, int payType) {
        synchronized (data) {
            zywx.markPaid(orderNumber, payType);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
        path = URLDecoder.decode(path, "UTF-8");
        Req req = new Req(ex.getRequestMethod(), path, ex.getRequestHeaders());
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        String contentType = req.header("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        req.body = body;
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (contentType != null && contentType.startsWith("application/json") && body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    req.params.put(e.getKey(), e.getValue().isJsonPrimitive()
                            ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }

        requests.add(req.method + " " + path + " " + req.params);
        int status = 200;
        JsonElement answer;
        byte[] file = null;
        Route route = find(req);
        if (route == null) {
            status = 404;
            answer = envelope(404, "no such api: " + req.method + " " + path, null);
        } else {
            try {
                Object out;
                synchronized (data) {
                    out = route.handler.handle(req);
                }
                answer = out instanceof Raw ? ((Raw) out).json : envelope(200, "success", out);
                file = out instanceof Raw ? ((Raw) out).bytes : null;
            } catch (Fail f) {
                answer = envelope(f.code, f.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                answer = envelope(500, String.valueOf(e), null);
            }
        }
        System.out.println("[backend] " + req.method + " /" + path + " " + req.params + " -> " + status);
        byte[] out = file != null ? file : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Route find(Req req) {
        for (Route r : routes) {
            if (!r.method.equals("*") && !r.method.equals(req.method)) {
                continue;
            }
            Matcher m = r.pattern.matcher(req.path);
            if (m.matches()) {
                for (int i = 1; i <= m.groupCount(); i++) {
                    req.groups.add(m.group(i));
                }
                return r;
            }
        }
        return null;
    }

    private JsonElement envelope(int code, String msg, Object payload) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", payload == null ? null : gson.toJsonTree(payload));
        return o;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static BackendServer shared;
    private server.video.VideoServer video;
    private server.liveroom.LiveRoomServer liveRoom;
    private server.signaling.SignalingServer signaling;

    /**
     * The one server of this JVM with the other stand-ins (started on free ports on first call),
     * and the settings the app reads pointing at them (app.backend.url, video.server.url,
     * video.report.url, liveroom.server.url, liveroom.stats.url, signaling.server.url), set again on
     * each call: tests and the launcher share these servers.
     */
    public static synchronized BackendServer shared() {
        if (shared == null) {
            try {
                shared = new BackendServer().startAll(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("app.backend.url", shared.url());
        System.setProperty("video.server.url", shared.video.url());
        System.setProperty("video.report.url", shared.video.url());
        System.setProperty("liveroom.server.url", shared.liveRoom.url());
        System.setProperty("liveroom.stats.url", shared.liveRoom.url() + "stats");
        System.setProperty("signaling.server.url", shared.signaling.getUrl());
        return shared;
    }

    /**
     * Starts this server on port and the video, live-room and signaling stand-ins on free ports; the
     * live-room stand-in gets a room for each live lesson and the join codes handed out for them.
     */
    BackendServer startAll(int port) throws IOException {
        start(port);
        video = new server.video.VideoServer(0, data);
        liveRoom = new server.liveroom.LiveRoomServer(0).start();
        signaling = new server.signaling.SignalingServer(0);
        for (JsonObject[] l : data.lessons()) {
            if (BackendData.num(l[1], "sub_type") == 1) {
                // a small class (NewSmallGroup), the room type the class room UI serves
                liveRoom.room(Long.parseLong(BackendData.str(l[1], "room_id")), BackendData.str(l[1], "title")).roomType = 4;
            }
        }
        data.roomCodes = liveRoom::addCode;
        return this;
    }

    public server.video.VideoServer video() {
        return video;
    }

    public server.liveroom.LiveRoomServer liveRoom() {
        return liveRoom;
    }

    public server.signaling.SignalingServer signaling() {
        return signaling;
    }

    /** Starts the stand-ins; the backend's port is the first argument (default 0 = a free one). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer server = new BackendServer().startAll(port);
        System.out.println("backend stand-in listening at " + server.url() + ", video " + server.video.url()
                + ", live room " + server.liveRoom.url() + ", signaling " + server.signaling.getUrl());
    }
}
