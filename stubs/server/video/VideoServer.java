// Stand-in for the video servers the player and the recorded-class playback talk to (video info,
// recorded-class info, media files on CDNs, signal files, statistics): a JDK HttpServer on
// localhost serving a small catalogue it builds itself. The app is pointed at it with the
// settings video.server.url and video.report.url.
package server.video;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoServer {
    public static final long VIDEO_ID = 1001;
    public static final String VIDEO_TOKEN = "tok-1001";
    public static final long AUDIO_ONLY_VIDEO_ID = 1002;
    public static final long ROOM_ID = 2001;
    public static final String ROOM_TOKEN = "tok-2001";
    public static final int MEDIA_SIZE = 64 * 1024;

    private final HttpServer server;
    /** Every request as "path?query", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int failNextMedia;
    private volatile boolean firstCdnDown;

    public VideoServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The next media request is answered with this HTTP status (e.g. 403: link expired). */
    public void failNextMedia(int status) {
        failNextMedia = status;
    }

    /** Media on the first CDN ("cdn=a") is not found. */
    public void setFirstCdnDown(boolean down) {
        firstCdnDown = down;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        Map<String, String> q = parseQuery(query);
        try {
            if (path.equals("/vod/video/getPlayUrl")) {
                long vid = Long.parseLong(q.getOrDefault("vid", "0"));
                if (vid == VIDEO_ID && VIDEO_TOKEN.equals(q.get("token"))) {
                    json(ex, ok(videoItem(VIDEO_ID, "Sample lesson", 30, true, false)));
                } else if (vid == AUDIO_ONLY_VIDEO_ID && VIDEO_TOKEN.equals(q.get("token"))) {
                    json(ex, ok(videoItem(AUDIO_ONLY_VIDEO_ID, "Audio lesson", 20, false, false)));
                } else if (vid == VIDEO_ID || vid == AUDIO_ONLY_VIDEO_ID) {
                    json(ex, error(5101, "token invalid"));
                } else {
                    json(ex, error(404, "video not found"));
                }
            } else if (path.equals("/vod/playback/getPlayUrl")) {
                if (String.valueOf(ROOM_ID).equals(q.get("room_id")) && ROOM_TOKEN.equals(q.get("token"))) {
                    json(ex, ok(videoItem(ROOM_ID, "Recorded class", 60, true, true)));
                } else {
                    json(ex, error(5102, "token invalid"));
                }
            } else if (path.startsWith("/media/")) {
                int status = failNextMedia;
                if (status != 0) {
                    failNextMedia = 0;
                    send(ex, status, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
                } else if (firstCdnDown && "a".equals(q.get("cdn"))) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    int seconds = path.contains("/" + ROOM_ID + "/") ? 60 : path.contains("/" + AUDIO_ONLY_VIDEO_ID + "/") ? 20 : 30;
                    sendRange(ex, mp4(seconds, path.endsWith(".m4a") ? 0 : 1280, path.endsWith(".m4a") ? 0 : 720, MEDIA_SIZE));
                }
            } else if (path.equals("/signal/" + ROOM_ID + ".json")) {
                sendRange(ex, signalFile().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/gs.gif")) {
                send(ex, 200, "image/gif", new byte[]{'G', 'I', 'F'});
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject videoItem(long id, String title, int duration, boolean video, boolean playback) {
        JsonObject item = new JsonObject();
        item.addProperty("video_id", id);
        item.addProperty("guid", "guid-" + id);
        item.addProperty("title", title);
        item.addProperty("duration", duration);
        item.addProperty("report_interval", 120);
        item.addProperty("audio_url", url() + "/media/" + id + "/audio.m4a");
        item.addProperty("audio_size", MEDIA_SIZE);
        JsonObject info = new JsonObject();
        info.addProperty("partner_id", 30001);
        item.add("video_info", info);
        JsonObject playInfo = new JsonObject();
        if (video) {
            for (String def : new String[]{"low", "high", "superHD"}) {
                JsonObject playItem = new JsonObject();
                playItem.addProperty("size", MEDIA_SIZE);
                JsonArray cdns = new JsonArray();
                for (String cdn : new String[]{"a", "b"}) {
                    String mediaUrl = url() + "/media/" + id + "/" + def + ".mp4?cdn=" + cdn;
                    JsonObject c = new JsonObject();
                    c.addProperty("enc_url", Base64.getUrlEncoder().withoutPadding().encodeToString(mediaUrl.getBytes(StandardCharsets.UTF_8)));
                    c.addProperty("size", MEDIA_SIZE);
                    c.addProperty("cdn", "cdn-" + cdn);
                    cdns.add(c);
                }
                playItem.add("cdnList", cdns);
                playInfo.add(def, playItem);
            }
        }
        item.add("play_info", playInfo);
        JsonObject watermark = new JsonObject();
        watermark.addProperty("url", url() + "/media/watermark.png");
        watermark.addProperty("pos", "2");
        item.add("watermark", watermark);
        if (playback) {
            JsonObject signal = new JsonObject();
            signal.addProperty("package_url", url() + "/signal/" + id + ".json");
            signal.addProperty("package_size", signalFile().getBytes(StandardCharsets.UTF_8).length);
            item.add("package_signal", signal);
        }
        return item;
    }

    /** The recorded class's signals, timed in seconds. */
    static String signalFile() {
        return "{\"time_unit\":\"s\",\"doc_list\":["
                + "{\"id\":\"0\",\"name\":\"whiteboard\",\"number\":\"0\",\"page_info\":{\"is_doc\":false,\"width\":800,\"height\":600,\"url\":\"\",\"page_ids\":[0]}},"
                + "{\"id\":\"d1\",\"name\":\"Lesson slides\",\"number\":\"1\",\"page_info\":{\"is_doc\":true,\"total_pages\":3,\"width\":800,\"height\":600,\"url_prefix\":\"d1\"}}],\"signals\":["
                + "{\"offset\":0,\"message_type\":\"notice_change\",\"content\":\"Welcome to the class\"},"
                + "{\"offset\":0,\"message_type\":\"user_in\",\"user\":{\"id\":1,\"name\":\"Teacher\",\"type\":1}},"
                + "{\"offset\":2,\"message_type\":\"page_change\",\"doc_id\":\"d1\",\"page\":0},"
                + "{\"offset\":3,\"message_type\":\"user_in\",\"user\":{\"id\":2,\"name\":\"Student A\",\"type\":0}},"
                + "{\"offset\":4,\"message_type\":\"shape_add\",\"doc_id\":\"d1\",\"page\":0,\"shape\":{\"id\":\"s1\",\"number\":\"1\",\"name\":\"Rect\",\"x\":\"0.1\",\"y\":\"0.1\",\"width\":\"0.3\",\"height\":\"0.2\",\"lineWidth\":\"2\",\"strokeStyle\":\"#ff0000\"}},"
                + "{\"offset\":5,\"message_type\":\"message_receive\",\"content\":\"Hello everyone\",\"from\":{\"id\":1,\"type\":1}},"
                + "{\"offset\":8,\"message_type\":\"message_receive\",\"content\":\"Hi teacher\",\"from\":{\"id\":2,\"type\":0}},"
                + "{\"offset\":10,\"message_type\":\"page_change\",\"doc_id\":\"d1\",\"page\":1},"
                + "{\"offset\":12,\"message_type\":\"shape_add\",\"doc_id\":\"d1\",\"page\":1,\"shape\":{\"id\":\"s2\",\"number\":\"2\",\"name\":\"Doodle\",\"x\":\"0.2\",\"y\":\"0.2\",\"lineWidth\":\"3\",\"strokeStyle\":\"#0000ff\",\"strokeAlpha\":0.5,\"points\":\"[{\\\"x\\\":\\\"0.2\\\",\\\"y\\\":\\\"0.2\\\"},{\\\"x\\\":\\\"0.4\\\",\\\"y\\\":\\\"0.3\\\"}]\"}},"
                + "{\"offset\":15,\"message_type\":\"user_out\",\"user_id\":2},"
                + "{\"offset\":20,\"message_type\":\"page_change\",\"doc_id\":\"0\",\"page\":0,\"page_id\":0,\"whiteboard_page\":0}"
                + "]}";
    }

    /** A minimal MP4 header (ftyp, moov/mvhd, trak/tkhd) padded with an mdat box to size bytes. */
    public static byte[] mp4(int seconds, int width, int height, int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", ByteBuffer.allocate(8).put("isom".getBytes(StandardCharsets.US_ASCII)).putInt(512).array());
        ByteBuffer mvhd = ByteBuffer.allocate(100);
        mvhd.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000).putInt(0x00010000);
        ByteBuffer tkhd = ByteBuffer.allocate(84);
        tkhd.putInt(0).putInt(0).putInt(0).putInt(1).putInt(0).putInt(seconds * 1000);
        tkhd.position(76);
        tkhd.putInt(width << 16).putInt(height << 16);
        ByteArrayOutputStream trak = new ByteArrayOutputStream();
        box(trak, "tkhd", tkhd.array());
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        box(moov, "mvhd", mvhd.array());
        box(moov, "trak", trak.toByteArray());
        box(out, "moov", moov.toByteArray());
        int left = Math.max(8, size - out.size());
        box(out, "mdat", new byte[left - 8]);
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] body) {
        out.write(ByteBuffer.allocate(4).putInt(body.length + 8).array(), 0, 4);
        out.write(type.getBytes(StandardCharsets.US_ASCII), 0, 4);
        out.write(body, 0, body.length);
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "");
        o.add("data", data);
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", null);
        return o;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Whole file, or the part a "Range: bytes=N-" header asks for. */
    private static void sendRange(HttpExchange ex, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from < data.length) {
                byte[] part = new byte[data.length - from];
                System.arraycopy(data, from, part, 0, part.length);
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                send(ex, 206, "application/octet-stream", part);
                return;
            }
        }
        send(ex, 200, "application/octet-stream", data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        VideoServer server = new VideoServer(Integer.parseInt(System.getProperty("video.server.port", "8091")));
        System.out.println("video server on " + server.url());
    }
}
