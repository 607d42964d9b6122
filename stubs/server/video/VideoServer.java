// Stand-in for the video servers the player and the recorded-class playback talk to (video info,
// recorded-class info, media files on CDNs, signal files, statistics): a JDK HttpServer on
// localhost serving the videos and recorded classes of the backend stand-in's lessons (its data
// set: duration from the lesson's minutes, audio only where its media is "audio", the recorded
// class's signals from its record), opened with the play tokens the backend hands out. The app is
// pointed at it with the settings video.server.url and video.report.url.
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

import server.BackendData;

import static server.BackendData.num;
import static server.BackendData.str;

public class VideoServer {
    /** Definitions a video is offered in, with the bytes per second of their media. */
    private static final String[] DEFINITIONS = {"low", "high", "superHD"};
    private static final int[] BYTES_PER_SECOND = {8, 16, 24};

    private final HttpServer server;
    private final BackendData data;
    /** Every request as "path?query", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int failNextMedia;
    private volatile boolean firstCdnDown;

    public VideoServer(int port, BackendData data) throws IOException {
        this.data = data;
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
            serve(ex, path, q);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serve(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.equals("/vod/video/getPlayUrl")) {
            String vid = q.getOrDefault("vid", "");
            JsonObject[] lesson = lesson("video_id", vid);
            if (lesson == null) {
                json(ex, error(404, "video not found"));
            } else if (!opens(q.get("token"), "video:" + vid)) {
                json(ex, error(5101, "token invalid"));
            } else {
                json(ex, ok(videoItem(vid, lesson[1], false)));
            }
        } else if (path.equals("/vod/playback/getPlayUrl")) {
            String room = q.getOrDefault("room_id", "");
            JsonObject[] lesson = lesson("room_id", room);
            if (lesson == null || record(room) == null) {
                json(ex, error(404, "recorded class not found"));
            } else if (!opens(q.get("token"), "room:" + room)) {
                json(ex, error(5102, "token invalid"));
            } else {
                json(ex, ok(videoItem(room, lesson[1], true)));
            }
        } else if (path.startsWith("/media/")) {
            String[] parts = path.split("/");
            JsonObject[] lesson = parts.length == 4 ? mediaOf(parts[2]) : null;
            int def = parts.length == 4 ? java.util.Arrays.asList(DEFINITIONS).indexOf(parts[3].replace(".mp4", "")) : -1;
            boolean audio = parts.length == 4 && parts[3].equals("audio.m4a");
            int status = failNextMedia;
            if (status != 0) {
                failNextMedia = 0;
                send(ex, status, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
            } else if (lesson == null || def < 0 && !audio || firstCdnDown && "a".equals(q.get("cdn"))) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                int seconds = seconds(lesson[1]);
                sendRange(ex, mp4(seconds, audio ? 0 : 1280, audio ? 0 : 720, size(seconds, audio ? -1 : def)));
            }
        } else if (path.startsWith("/signal/") && path.endsWith(".json")) {
            JsonObject record = record(path.substring(8, path.length() - 5));
            if (record == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                sendRange(ex, signalFile(record));
            }
        } else if (path.equals("/gs.gif")) {
            // a statistics report is taken when it names its type and event and a video that is served
            boolean known = q.containsKey("type") && q.containsKey("event") && mediaOf(q.getOrDefault("fid", "")) != null;
            send(ex, known ? 200 : 400, "image/gif", known ? PIXEL : new byte[0]);
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** A transparent 1x1 GIF. */
    private static final byte[] PIXEL = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    // the backend's data, read under its lock (its requests change it)

    private JsonObject[] lesson(String key, String id) {
        synchronized (data) {
            return data.lessonBy(key, id);
        }
    }

    private boolean opens(String token, String media) {
        synchronized (data) {
            return data.tokenOpens(token, media);
        }
    }

    /** The lesson whose video id or recorded room id is id. */
    private JsonObject[] mediaOf(String id) {
        JsonObject[] lesson = lesson("video_id", id);
        return lesson != null ? lesson : lesson("room_id", id);
    }

    private JsonObject record(String roomId) {
        synchronized (data) {
            List<JsonObject> records = data.where("records", r -> roomId.equals(str(r, "room_id")));
            return records.isEmpty() ? null : records.get(0);
        }
    }

    private static int seconds(JsonObject lesson) {
        return Math.max(1, num(lesson, "minutes")) * 60;
    }

    /** Bytes of a definition's media (-1: the audio track) for a length. */
    private static int size(int seconds, int def) {
        return Math.max(4096, seconds * (def < 0 ? 4 : BYTES_PER_SECOND[def]));
    }

    /** The info of a lesson's video (id: its video id) or recorded class (id: its room id). */
    private JsonObject videoItem(String id, JsonObject lesson, boolean playback) {
        int seconds = seconds(lesson);
        JsonObject item = new JsonObject();
        item.addProperty("video_id", Long.parseLong(playback ? str(lesson, "video_id") : id));
        item.addProperty("guid", "guid-" + id);
        item.addProperty("title", str(lesson, "title"));
        item.addProperty("duration", seconds);
        item.addProperty("report_interval", 120);
        item.addProperty("audio_url", url() + "/media/" + id + "/audio.m4a");
        item.addProperty("audio_size", size(seconds, -1));
        JsonObject info = new JsonObject();
        info.addProperty("partner_id", num(data.root, "partner_id"));
        item.add("video_info", info);
        JsonObject playInfo = new JsonObject();
        for (int def = 0; def < DEFINITIONS.length && !"audio".equals(str(lesson, "media")); def++) {
            JsonObject playItem = new JsonObject();
            playItem.addProperty("size", size(seconds, def));
            JsonArray cdns = new JsonArray();
            for (String cdn : new String[]{"a", "b"}) {
                String mediaUrl = url() + "/media/" + id + "/" + DEFINITIONS[def] + ".mp4?cdn=" + cdn;
                JsonObject c = new JsonObject();
                c.addProperty("enc_url", Base64.getUrlEncoder().withoutPadding().encodeToString(mediaUrl.getBytes(StandardCharsets.UTF_8)));
                c.addProperty("size", size(seconds, def));
                c.addProperty("cdn", "cdn-" + cdn);
                cdns.add(c);
            }
            playItem.add("cdnList", cdns);
            playInfo.add(DEFINITIONS[def], playItem);
        }
        item.add("play_info", playInfo);
        if (playback) {
            JsonObject signal = new JsonObject();
            signal.addProperty("package_url", url() + "/signal/" + id + ".json");
            signal.addProperty("package_size", signalFile(record(id)).length);
            item.add("package_signal", signal);
        }
        return item;
    }

    /** The recorded class's signal file: its record without the room id. */
    private static byte[] signalFile(JsonObject record) {
        JsonObject file = record.deepCopy();
        file.remove("room_id");
        return file.toString().getBytes(StandardCharsets.UTF_8);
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
}
