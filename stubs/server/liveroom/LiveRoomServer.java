// Live-room server stand-in (stubs/server/liveroom): a small working replacement, on localhost,
// for the live room's HTTP enter-room call and its master, room and chat WebSocket servers, as the
// live-room core speaks to them. It logs users in by the rules of login_res, keeps each room's
// state (users, broadcast cache, documents and pages, shapes, speak queue, chat history, notice,
// forbids, questions, answers) and fans each message out to the other users of the room.
// Start: new LiveRoomServer(0).start(); point the core at it with
// System.setProperty("liveroom.server.url", server.url()).
package server.liveroom;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class LiveRoomServer {
    private final ServerSocket serverSocket;
    /** Where published media is pushed and played from (media_publish_res names its port). */
    private final ServerSocket mediaSink;
    /** The players of each stream by name, and each stream's last picture. */
    private final Map<String, List<java.io.DataOutputStream>> players = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "liveroom-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final Map<Long, Room> rooms = new ConcurrentHashMap<>();
    /** Join codes: code -> {room id, user type}. */
    private final Map<String, long[]> codes = new ConcurrentHashMap<>();
    private final Map<String, Long> userIds = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1000);
    /** Uploaded files by name. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile boolean running;

    public LiveRoomServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        mediaSink = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** The base URL the core's web server is pointed at (liveroom.server.url). */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public LiveRoomServer start() {
        running = true;
        accept(serverSocket, this::handle);
        accept(mediaSink, this::media);
        return this;
    }

    /** Takes the connections of a listening socket, each on a thread of its own, while running. */
    private void accept(ServerSocket listening, Consumer<Socket> connection) {
        pool.execute(() -> {
            while (running) {
                try {
                    Socket socket = listening.accept();
                    pool.execute(() -> connection.accept(socket));
                } catch (IOException e) {
                    if (!running) return;
                }
            }
        });
    }

    /**
     * A media connection names itself and a stream ("PUBLISH name" or "PLAY name" on its first
     * line). A publisher's frames (a kind byte, a length, the bytes) go to each player of its
     * stream as they come; a player gets the stream's last picture at once.
     */
    private void media(Socket socket) {
        try (Socket s = socket) {
            java.io.DataInputStream in = new java.io.DataInputStream(new java.io.BufferedInputStream(s.getInputStream()));
            StringBuilder line = new StringBuilder();
            for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) line.append((char) c);
            String[] request = line.toString().split(" ", 2);
            if (request.length < 2) return;
            List<java.io.DataOutputStream> audience = players.computeIfAbsent(request[1], k -> new CopyOnWriteArrayList<>());
            if ("PLAY".equals(request[0])) {
                java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
                byte[] picture = pictures.get(request[1]);
                if (picture != null) forward(out, 'V', picture);
                audience.add(out);
                while (in.read() >= 0) {
                    // until the player closes
                }
                audience.remove(out);
                return;
            }
            while (true) {
                int kind = in.readByte();
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                if (kind == 'V') pictures.put(request[1], frame);
                for (java.io.DataOutputStream out : audience) if (!forward(out, kind, frame)) audience.remove(out);
            }
        } catch (IOException closed) {
            // the publisher or the player went away
        }
    }

    private static boolean forward(java.io.DataOutputStream out, int kind, byte[] frame) {
        try {
            synchronized (out) {
                out.writeByte(kind);
                out.writeInt(frame.length);
                out.write(frame);
            }
            return true;
        } catch (IOException gone) {
            return false;
        }
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
            mediaSink.close();
        } catch (IOException ignored) {
        }
        for (Room room : rooms.values()) for (Member m : room.allConnections()) m.conn.close();
        pool.shutdownNow();
    }

    /** Creates (or returns) a room; maxUsers 0 means no limit. */
    public Room room(long roomId, String title) {
        return rooms.computeIfAbsent(roomId, id -> new Room(id, title, mediaSink.getLocalPort()));
    }

    /** A join code entering the room as the given user type (0 student, 1 teacher, 2 assistant). */
    public void addCode(String code, long roomId, int userType) {
        codes.put(code, new long[]{roomId, userType});
    }

    // ------------------------------------------------------------------ connections

    private void handle(Socket socket) {
        WsConnection conn;
        try {
            conn = new WsConnection(socket);
            if (!conn.readRequest()) {
                socket.close();
                return;
            }
        } catch (IOException e) {
            return;
        }
        try {
            if (conn.isUpgrade()) {
                conn.acceptUpgrade();
                webSocket(conn);
            } else {
                http(conn);
            }
        } catch (Exception e) {
            // a broken client only ends its own connection
        } finally {
            conn.close();
        }
    }

    private void webSocket(WsConnection conn) throws IOException {
        String text;
        while ((text = conn.readText()) != null) {
            JsonObject msg;
            try {
                msg = JsonParser.parseString(text).getAsJsonObject();
            } catch (Exception e) {
                continue;
            }
            String type = msg.has("message_type") ? msg.get("message_type").getAsString() : "";
            if ("heart_beat".equals(type)) {
                conn.sendText(text);
                continue;
            }
            switch (conn.path) {
                case "/":
                case "/master":
                    master(conn, type, msg);
                    break;
                case "/room":
                    roomMessage(conn, type, msg);
                    break;
                case "/chat":
                    chatMessage(conn, type, msg);
                    break;
                default:
                    break;
            }
        }
        Member member = (Member) conn.attachment;
        if (member != null) member.room.leave(member);
    }

    // ------------------------------------------------------------------ HTTP

    private void http(WsConnection conn) throws IOException {
        Map<String, String> params = new LinkedHashMap<>(conn.query);
        String contentType = conn.headers.getOrDefault("content-type", "");
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            WsConnection.parseForm(new String(conn.body, StandardCharsets.UTF_8), params);
        }
        if (conn.path.startsWith("/files/")) {
            String name = conn.path.substring("/files/".length());
            byte[] file = files.containsKey(name) ? files.get(name) : pageImage(name);
            if (file == null) conn.respond(404, "text/plain", "no such file");
            else conn.respond(200, "application/octet-stream", file);
            return;
        }
        JsonObject result;
        switch (conn.path) {
            case "/web/room/enter":
                result = enterRoom(params);
                break;
            case "/web/doc/upload":
                result = upload(conn, contentType);
                break;
            case "/web/screenshot/upload":
                result = screenshot(params);
                break;
            case "/web/doc/getTransferProgress":
            case "/web/doc/getImages":
                result = converted(conn.path.endsWith("Progress"), params.getOrDefault("fid", ""));
                break;
            default:
                if (conn.path.startsWith("/stats/")) {
                    // statistics reports (heart beats, video info) are taken and dropped
                    result = envelope(0, "", JsonNull.INSTANCE);
                    break;
                }
                result = envelope(404, "no such call: " + conn.path, JsonNull.INSTANCE);
                break;
        }
        conn.respond(200, "application/json; charset=utf-8", result.toString());
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", data);
        return json;
    }

    private JsonObject enterRoom(Map<String, String> p) {
        long roomId;
        int userType;
        String number;
        if (p.containsKey("code")) {
            long[] entry = codes.get(p.get("code"));
            if (entry == null) return envelope(1001, "参加码错误", JsonNull.INSTANCE);
            roomId = entry[0];
            userType = (int) entry[1];
            number = "code-" + p.get("code") + "-" + p.getOrDefault("user_name", "");
        } else {
            if (!p.containsKey("room_id")) return envelope(1002, "room_id missing", JsonNull.INSTANCE);
            if (p.getOrDefault("sign", "").isEmpty()) return envelope(1003, "sign missing", JsonNull.INSTANCE);
            roomId = Long.parseLong(p.get("room_id"));
            userType = Integer.parseInt(p.getOrDefault("user_type", "0"));
            number = p.getOrDefault("user_number", "0");
        }
        Room room = rooms.get(roomId);
        if (room == null) return envelope(1004, "教室不存在", JsonNull.INSTANCE);
        JsonObject data = new JsonObject();
        JsonObject roomJson = new JsonObject();
        roomJson.addProperty("id", room.id);
        roomJson.addProperty("title", room.title);
        roomJson.addProperty("type", room.roomType);
        roomJson.addProperty("media_type", 0);
        roomJson.addProperty("webrtc_type", room.webrtcType);
        roomJson.addProperty("start_time", room.startTime);
        roomJson.addProperty("end_time", room.startTime + 3600);
        roomJson.addProperty("max_active_users", 6);
        roomJson.addProperty("max_backup_users", 6);
        // a large class whose users are shown by group: new group live, groups public
        roomJson.addProperty("enable_group_users_public", room.groupUsersPublic ? 1 : 0);
        roomJson.addProperty("new_group_live", room.groupUsersPublic ? 1 : 0);
        data.add("room", roomJson);
        JsonObject user = new JsonObject();
        user.addProperty("number", number);
        user.addProperty("name", p.getOrDefault("user_name", ""));
        user.addProperty("avatar", p.getOrDefault("user_avatar", ""));
        user.addProperty("type", userType);
        user.addProperty("group", Integer.parseInt(p.getOrDefault("group_id", "0")));
        user.addProperty("is_audition", room.auditionOver ? 1 : 0);
        data.add("user", user);
        data.addProperty("token", room.token);
        data.addProperty("partner_id", "stand-in");
        JsonObject partner = new JsonObject();
        JsonObject ms = new JsonObject();
        String ws = "ws://127.0.0.1:" + port();
        // host:port only: the core reads the master address back as scheme:host:port.
        ms.addProperty("url", ws);
        ms.addProperty("wss_ip", "127.0.0.1");
        partner.add("ms", ms);
        // UDP (1): the push URL is rtp://ip:port of the media sink; a TCP push is an RTMP URL whose
        // port is always 1935.
        partner.addProperty("live_teacher_preferred_link_type", 1);
        partner.addProperty("live_student_preferred_link_type", 1);
        partner.addProperty("enable_live_question_answer", 1);
        partner.addProperty("raise_hand_timeout", room.raiseHandTimeout);
        partner.addProperty("live_max_speakers", 6);
        // network labels: loss-rate thresholds (ascending, five as the video window reads them)
        // and how many samples are averaged
        JsonObject loss = new JsonObject();
        JsonArray levels = new JsonArray();
        for (int level : new int[]{1, 3, 5, 10, 20}) levels.add(level);
        loss.add("packet_loss_rate_level", levels);
        partner.add("packet_loss_rate", loss);
        partner.addProperty("packet_loss_duration", 5);
        partner.addProperty("live_class_switch_keep_group_new", room.groupUsersPublic ? 1 : 0);
        JsonObject broadcast = new JsonObject();
        broadcast.addProperty("keys", "custom_key");
        broadcast.addProperty("max_length", 1024);
        partner.add("customer_broadcast", broadcast);
        JsonObject logo = new JsonObject();
        logo.addProperty("loading_bg_url", "");
        logo.addProperty("loading_custom_icon_url", "");
        partner.add("small_course_logo", logo);
        // a small class's (NewSmallGroup) capture cap
        JsonObject resolution = new JsonObject();
        resolution.addProperty("width", 1920);
        resolution.addProperty("height", 1080);
        partner.add("small_course_resolution", resolution);
        data.add("partner_config", partner);
        data.add("feature_config", new JsonObject());
        return envelope(0, "", data);
    }

    private JsonObject upload(WsConnection conn, String contentType) {
        // A multipart upload: the file part is kept (served again under /files/<name>) and the
        // answer names it, with a picture's width and height.
        String name = "upload";
        String body = new String(conn.body, StandardCharsets.ISO_8859_1);
        int i = body.indexOf("filename=\"");
        if (i < 0) return envelope(1, "no file", JsonNull.INSTANCE);
        name = body.substring(i + 10, body.indexOf('"', i + 10));
        int start = body.indexOf("\r\n\r\n", i) + 4;
        int b = contentType.indexOf("boundary=");
        int end = b < 0 ? -1 : body.indexOf("\r\n--" + contentType.substring(b + 9).trim(), start);
        byte[] bytes = java.util.Arrays.copyOfRange(conn.body, start, end < 0 ? conn.body.length : end);
        files.put(name, bytes);
        int width = 0;
        int height = 0;
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (IOException | RuntimeException notAPicture) {
            // a document: no size
        }
        JsonObject data = new JsonObject();
        data.addProperty("fid", Math.abs(name.hashCode()));
        data.addProperty("name", name);
        data.addProperty("fext", name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        data.addProperty("url", "http://127.0.0.1:" + port() + "/files/" + name);
        data.addProperty("width", width);
        data.addProperty("height", height);
        return envelope(0, "", data);
    }

    /**
     * A seat's video screenshot, a JPEG as Base64 sent with its user's WebRTC token: the room keeps
     * the latest picture of each user's seat.
     */
    private JsonObject screenshot(Map<String, String> p) {
        Room room = rooms.get(Long.parseLong(p.getOrDefault("room_id", "0")));
        if (room == null) return envelope(1004, "教室不存在", JsonNull.INSTANCE);
        String userId = p.getOrDefault("user_id", "");
        if (!server.signaling.SignalingServer.token(String.valueOf(room.id), userId).equals(p.get("token"))) {
            return envelope(1, "token invalid", JsonNull.INSTANCE);
        }
        try {
            byte[] picture = java.util.Base64.getDecoder().decode(p.getOrDefault("image", ""));
            if (picture.length == 0) return envelope(1, "no picture", JsonNull.INSTANCE);
            room.screenshots.put(userId, picture);
        } catch (IllegalArgumentException notBase64) {
            return envelope(1, "no picture", JsonNull.INSTANCE);
        }
        return envelope(0, "", JsonNull.INSTANCE);
    }

    /**
     * A stored upload's conversion, which here is done once it is stored: its progress (100), or
     * its page images (the file itself; a PDF has as many pages as page objects, anything else
     * one). Unknown files answer no data.
     */
    private JsonObject converted(boolean progress, String fid) {
        String name = null;
        for (String stored : files.keySet()) if (String.valueOf(Math.abs(stored.hashCode())).equals(fid)) name = stored;
        if (name == null) return envelope(0, "", JsonNull.INSTANCE);
        JsonObject item = new JsonObject();
        JsonObject data = new JsonObject();
        if (progress) {
            item.addProperty("fid", fid);
            item.addProperty("progress", 100);
            data.add(fid, item);
            return envelope(0, "", data);
        }
        int count = 1;
        try (PDDocument pdf = Loader.loadPDF(files.get(name))) {
            count = pdf.getNumberOfPages();
            item.addProperty("width", (int) pdf.getPage(0).getMediaBox().getWidth());
            item.addProperty("height", (int) pdf.getPage(0).getMediaBox().getHeight());
        } catch (IOException | RuntimeException notAPdf) {
            // a picture or another document: one page
        }
        item.addProperty("url_prefix", "http://127.0.0.1:" + port() + "/files/" + name);
        item.addProperty("total_pages", Math.max(1, count));
        item.addProperty("is_doc", true);
        JsonArray images = new JsonArray();
        images.add(item);
        data.add(fid, images);
        return envelope(0, "", data);
    }

    /** "<upload>_<n>.png": page n of an uploaded PDF, rendered as a PNG (72 dpi); null when there is none. */
    private byte[] pageImage(String name) {
        java.util.regex.Matcher page = java.util.regex.Pattern.compile("(.+)_(\\d+)\\.png").matcher(name);
        if (!page.matches() || !files.containsKey(page.group(1))) return null;
        try (PDDocument pdf = Loader.loadPDF(files.get(page.group(1)))) {
            int n = Integer.parseInt(page.group(2));
            if (n < 1 || n > pdf.getNumberOfPages()) return null;
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new PDFRenderer(pdf).renderImage(n - 1), "png", png);
            return png.toByteArray();
        } catch (IOException | RuntimeException notAPdf) {
            return null;
        }
    }

    // ------------------------------------------------------------------ master server

    private void master(WsConnection conn, String type, JsonObject msg) {
        if (!"server_info_req".equals(type)) return;
        long roomId = Long.parseLong(msg.get("class_id").getAsString());
        String number = msg.get("user_number").getAsString();
        // user ids end in 0: a user's streams are named by the id plus the stream's index (main
        // camera 1), as the core's players and media ids count them
        long userId = userIds.computeIfAbsent(roomId + "/" + number, k -> (long) nextUserId.addAndGet(10));
        String ws = "ws://127.0.0.1:" + port();
        JsonObject res = new JsonObject();
        res.addProperty("message_type", "server_info_res");
        res.addProperty("user_id", userId);
        JsonObject rs = new JsonObject();
        rs.addProperty("url", ws + "/room");
        res.add("room_server", rs);
        JsonObject cs = new JsonObject();
        cs.addProperty("url", ws + "/chat");
        res.add("chat_server", cs);
        JsonObject webrtc = new JsonObject();
        // the token the SFU signaling stand-in (server.signaling) reads the room and user from
        webrtc.addProperty("token", server.signaling.SignalingServer.token(String.valueOf(roomId), String.valueOf(userId)));
        res.add("webrtc_info", webrtc);
        res.addProperty("webrtc_signal_url", System.getProperty("signaling.server.url", ""));
        conn.sendText(res.toString());
    }

    // ------------------------------------------------------------------ room server

    private void roomMessage(WsConnection conn, String type, JsonObject msg) {
        Member member = (Member) conn.attachment;
        if ("login_req".equals(type)) {
            login(conn, msg);
            return;
        }
        if (member == null) return;
        member.room.handle(member, type, msg);
    }

    private void login(WsConnection conn, JsonObject msg) {
        long roomId = Long.parseLong(conn.query.getOrDefault("class_id", msg.has("class_id") ? msg.get("class_id").getAsString() : "0"));
        Room room = rooms.get(roomId);
        JsonObject res = new JsonObject();
        res.addProperty("message_type", "login_res");
        if (room == null) {
            res.addProperty("code", 1);
            conn.sendText(res.toString());
            return;
        }
        JsonObject user = msg.getAsJsonObject("user");
        user.addProperty("id", conn.query.getOrDefault("user_id", user.has("id") ? user.get("id").getAsString() : ""));
        int code = room.loginCode(user, msg);
        res.addProperty("code", code);
        if (code != 0) {
            conn.sendText(res.toString());
            return;
        }
        Member member = room.join(conn, user, true);
        conn.attachment = member;
        res.addProperty("started", room.started ? 1 : 0);
        res.addProperty("switch_class", 0);
        res.addProperty("link_type", 0);
        res.addProperty("user_count", room.members.size());
        res.addProperty("teacher_switchable", 1);
        conn.sendText(res.toString());
        room.afterLogin(member);
    }

    // ------------------------------------------------------------------ chat server

    private void chatMessage(WsConnection conn, String type, JsonObject msg) {
        Member member = (Member) conn.attachment;
        switch (type) {
            case "login_req": {
                Room room = rooms.get(Long.parseLong(msg.get("class_id").getAsString()));
                JsonObject res = new JsonObject();
                res.addProperty("message_type", "login_res");
                if (room == null) {
                    res.addProperty("code", 1);
                    conn.sendText(res.toString());
                    return;
                }
                Member m = room.join(conn, msg.getAsJsonObject("user"), false);
                conn.attachment = m;
                res.addProperty("code", 0);
                JsonArray history = new JsonArray();
                synchronized (room) {
                    for (JsonObject old : room.chatHistory) if (room.visibleTo(old, m)) history.add(old);
                }
                res.add("message_list", history);
                conn.sendText(res.toString());
                break;
            }
            case "message_send":
                if (member != null) member.room.chat(member, msg);
                break;
            default:
                break;
        }
    }

    // ------------------------------------------------------------------ room state

    static final class Member {
        final Room room;
        final WsConnection conn;
        final JsonObject user;
        final boolean roomChannel;

        Member(Room room, WsConnection conn, JsonObject user, boolean roomChannel) {
            this.room = room;
            this.conn = conn;
            this.user = user;
            this.roomChannel = roomChannel;
        }

        String userId() {
            return user.has("id") ? user.get("id").getAsString() : "";
        }

        String number() {
            return user.has("number") ? user.get("number").getAsString() : "";
        }

        int type() {
            return user.has("type") ? user.get("type").getAsInt() : 0;
        }

        boolean isTeacherOrAssistant() {
            return type() == 1 || type() == 2;
        }
    }

    public static final class Room {
        final long id;
        final String title;
        final String token;
        final int mediaPort;
        public int roomType = 1;
        public int webrtcType = 1;
        public int maxUsers;
        public boolean auditionOver;
        /** Seconds a raised hand waits for the teacher (partner raise_hand_timeout). */
        public int raiseHandTimeout = 15;
        /** Whether the room shows its users by group (room enable_group_users_public). */
        public boolean groupUsersPublic;
        /** The room's groups as group_info_res lists them: id -> {id, name, color}. */
        final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        long startTime = System.currentTimeMillis() / 1000;
        final List<Member> members = new CopyOnWriteArrayList<>();
        final List<Member> chatMembers = new CopyOnWriteArrayList<>();
        final Set<String> kicked = ConcurrentHashMap.newKeySet();
        final Map<String, JsonElement> broadcastCache = new LinkedHashMap<>();
        final List<JsonObject> docs = new ArrayList<>();
        final List<Integer> whiteboardPages = new ArrayList<>();
        int nextPageId = 1;
        int nextShapeId = 1;
        JsonObject currentPage = new JsonObject();
        /** doc_id/page/layer -> shape id -> shape. */
        final Map<String, LinkedHashMap<String, JsonObject>> shapes = new LinkedHashMap<>();
        final List<JsonObject> speakApplies = new ArrayList<>();
        final Map<String, JsonObject> media = new LinkedHashMap<>();
        final List<JsonObject> chatHistory = new ArrayList<>();
        final Map<String, Long> forbidUntil = new LinkedHashMap<>();
        final List<JsonObject> questions = new ArrayList<>();
        final Map<String, JsonObject> answers = new LinkedHashMap<>();
        /** Small-blackboard rounds by id: is_active, duration, time_start, user_participated, user_submitted. */
        final Map<String, JsonObject> snippets = new LinkedHashMap<>();
        /** The first participant of the running answer racer. */
        JsonElement racerWinner;
        JsonObject notice = new JsonObject();
        /** The latest screenshot (JPEG) of each user's seat, by user id. */
        final Map<String, byte[]> screenshots = new ConcurrentHashMap<>();
        boolean started;
        private int nextChatId = 1;
        private int nextQuestionId = 1;

        Room(long id, String title, int mediaPort) {
            this.id = id;
            this.mediaPort = mediaPort;
            this.title = title;
            this.token = "token-" + id;
            whiteboardPages.add(0);
            currentPage.addProperty("doc_id", "0");
            currentPage.addProperty("page", 0);
            currentPage.addProperty("page_id", 0);
            currentPage.addProperty("step", 0);
        }

        /** The latest screenshot (JPEG) of the user's seat, or null. */
        public byte[] screenshot(String userId) {
            return screenshots.get(userId);
        }

        public synchronized void addGroup(int groupId, String name, String color) {
            JsonObject group = new JsonObject();
            group.addProperty("id", groupId);
            group.addProperty("name", name);
            group.addProperty("color", color);
            groups.put(groupId, group);
        }

        List<Member> allConnections() {
            List<Member> all = new ArrayList<>(members);
            all.addAll(chatMembers);
            return all;
        }

        /** login_res codes: 0 ok, 1 bad token, 2 room full, 3 kicked, 4 teacher not unique, 5 audition over. */
        synchronized int loginCode(JsonObject user, JsonObject msg) {
            if (!token.equals(msg.has("token") ? msg.get("token").getAsString() : "")) return 1;
            String number = user.has("number") ? user.get("number").getAsString() : "";
            if (kicked.contains(number)) return 3;
            if (auditionOver && user.has("is_audition") && user.get("is_audition").getAsBoolean()) return 5;
            boolean checkTeacher = msg.has("check_teacher_unique") && msg.get("check_teacher_unique").getAsInt() == 1;
            if (checkTeacher && user.has("type") && user.get("type").getAsInt() == 1) {
                for (Member m : members) if (m.type() == 1 && !m.number().equals(number)) return 4;
            }
            if (maxUsers > 0 && members.size() >= maxUsers) return 2;
            return 0;
        }

        synchronized Member join(WsConnection conn, JsonObject user, boolean roomChannel) {
            Member member = new Member(this, conn, user, roomChannel);
            List<Member> list = roomChannel ? members : chatMembers;
            // The same user logging in again replaces the earlier connection.
            for (Member old : list) {
                if (old.number().equals(member.number())) {
                    list.remove(old);
                    old.conn.attachment = null;
                    old.conn.close();
                }
            }
            list.add(member);
            return member;
        }

        void afterLogin(Member member) {
            JsonObject in = message("user_in");
            in.add("user", member.user);
            sendOthers(member, in);
            sendUserCount();
        }

        synchronized void leave(Member member) {
            if (!members.remove(member)) {
                chatMembers.remove(member);
                return;
            }
            media.remove(member.userId());
            speakApplies.removeIf(a -> a.getAsJsonObject("from").get("id").getAsString().equals(member.userId()));
            JsonObject out = message("user_out");
            out.addProperty("user_id", member.userId());
            sendAll(out);
            sendUserCount();
        }

        private void sendUserCount() {
            JsonObject count = message("user_count_change");
            count.addProperty("accumulative_user_count", members.size());
            sendAll(count);
        }

        static JsonObject message(String type) {
            JsonObject json = new JsonObject();
            json.addProperty("message_type", type);
            json.addProperty("timestamp", System.currentTimeMillis());
            return json;
        }

        private JsonObject fromSender(Member sender, JsonObject msg, String type) {
            JsonObject copy = msg.deepCopy();
            copy.addProperty("message_type", type);
            copy.addProperty("user_id", sender.userId());
            copy.addProperty("class_id", String.valueOf(id));
            return copy;
        }

        void sendAll(JsonObject msg) {
            String text = msg.toString();
            for (Member m : members) m.conn.sendText(text);
        }

        void sendOthers(Member sender, JsonObject msg) {
            String text = msg.toString();
            for (Member m : members) if (m != sender) m.conn.sendText(text);
        }

        private static String str(JsonObject msg, String key, String def) {
            return msg.has(key) && !msg.get(key).isJsonNull() ? msg.get(key).getAsString() : def;
        }

        private static String shapeKey(JsonObject msg, String prefix) {
            return prefix + str(msg, "doc_id", "0") + "/" + str(msg, "page", "0") + "/" + str(msg, "layer", "");
        }

        synchronized void handle(Member sender, String type, JsonObject msg) {
            String prefix = type.startsWith("s_") ? "s_" : "";
            String base = prefix.isEmpty() ? type : type.substring(2);
            switch (base) {
                case "broadcast_send": {
                    String key = msg.get("key").getAsString();
                    JsonElement value = msg.get("value");
                    if (msg.has("cache") && msg.get("cache").getAsInt() == 1) broadcastCache.put(key, value);
                    JsonObject out = message("broadcast_receive");
                    out.addProperty("key", key);
                    out.add("value", value);
                    out.addProperty("user_id", sender.userId());
                    // the sender gets it back too (the class room skips its own view updates)
                    sendAll(out);
                    return;
                }
                case "broadcast_cache_req": {
                    String key = msg.get("key").getAsString();
                    if (!broadcastCache.containsKey(key)) return;
                    JsonObject out = message("broadcast_cache_res");
                    out.addProperty("key", key);
                    out.add("value", broadcastCache.get(key));
                    sender.conn.sendText(out.toString());
                    return;
                }
                case "doc_all_req": {
                    JsonObject out = message("doc_all_res");
                    JsonArray list = new JsonArray();
                    JsonObject board = new JsonObject();
                    board.addProperty("id", "0");
                    board.addProperty("name", "whiteboard");
                    board.addProperty("number", "0");
                    JsonObject pageInfo = new JsonObject();
                    JsonArray ids = new JsonArray();
                    for (int pageId : whiteboardPages) ids.add(pageId);
                    pageInfo.add("page_ids", ids);
                    pageInfo.addProperty("total_pages", whiteboardPages.size());
                    pageInfo.addProperty("is_doc", false);
                    board.add("page_info", pageInfo);
                    JsonObject extra = new JsonObject();
                    extra.addProperty("scroll_top", "0");
                    board.add("extra", extra);
                    list.add(board);
                    for (JsonObject doc : docs) list.add(doc);
                    out.add("docs", list);
                    for (String k : currentPage.keySet()) out.add(k, currentPage.get(k));
                    sender.conn.sendText(out.toString());
                    return;
                }
                case "doc_add_trigger": {
                    JsonObject doc = msg.getAsJsonObject("doc");
                    if (!doc.has("id") || doc.get("id").isJsonNull()) doc.addProperty("id", "doc-" + (docs.size() + 1) + "-" + System.nanoTime() % 100000);
                    docs.add(doc);
                    JsonObject out = fromSender(sender, msg, "doc_add");
                    out.add("doc", doc);
                    sendAll(out);
                    return;
                }
                case "doc_del_trigger": {
                    String docId = msg.get("doc_id").getAsString();
                    docs.removeIf(d -> d.get("id").getAsString().equals(docId));
                    shapes.keySet().removeIf(k -> k.startsWith(docId + "/"));
                    sendAll(fromSender(sender, msg, "doc_del"));
                    return;
                }
                case "doc_update_trigger":
                    sendAll(fromSender(sender, msg, "doc_update"));
                    return;
                case "page_change_trigger": {
                    String docId = str(msg, "doc_id", "0");
                    int page = msg.has("page") ? msg.get("page").getAsInt() : 0;
                    currentPage = new JsonObject();
                    currentPage.addProperty("doc_id", docId);
                    // a whiteboard page (document "0") is named by its page id; the others read
                    // page as its place among the whiteboard pages
                    boolean board = "0".equals(docId);
                    currentPage.addProperty("page", board ? Math.max(0, whiteboardPages.indexOf(page)) : page);
                    currentPage.addProperty("page_id", board ? page : 0);
                    currentPage.addProperty("step", msg.has("step") ? msg.get("step").getAsInt() : 0);
                    JsonObject out = fromSender(sender, currentPage, "page_change");
                    sendAll(out);
                    return;
                }
                case "page_add_trigger": {
                    int pageId = nextPageId++;
                    whiteboardPages.add(pageId);
                    JsonObject out = message("page_add");
                    out.addProperty("doc_id", "0");
                    out.addProperty("page_id", pageId);
                    out.addProperty("user_id", sender.userId());
                    sendAll(out);
                    return;
                }
                case "page_del_trigger": {
                    Integer pageId = msg.get("page_id").getAsInt();
                    if (!whiteboardPages.remove(pageId)) return;
                    shapes.keySet().removeIf(k -> k.startsWith("0/" + pageId + "/"));
                    JsonObject out = message("page_del");
                    out.addProperty("doc_id", "0");
                    out.addProperty("page_id", pageId);
                    out.addProperty("user_id", sender.userId());
                    sendAll(out);
                    return;
                }
                case "shape_add_trigger":
                case "shape_append_trigger": {
                    JsonObject shape = msg.getAsJsonObject("shape");
                    String shapeId = str(shape, "id", "");
                    LinkedHashMap<String, JsonObject> page = shapes.computeIfAbsent(shapeKey(msg, prefix), k -> new LinkedHashMap<>());
                    if (base.startsWith("shape_add")) {
                        // a new shape gets its id here; the drawer hears it too and puts the id on its stroke
                        if (shapeId.isEmpty()) shape.addProperty("id", shapeId = "s" + nextShapeId++);
                        // and its drawer's name as the room knows the drawer (a selected shape is labelled with it)
                        shape.addProperty("userName", str(sender.user, "name", ""));
                        page.put(shapeId, shape);
                        sendAll(fromSender(sender, msg, prefix + "shape_add"));
                        return;
                    } else if (page.containsKey(shapeId)) {
                        JsonObject stored = page.get(shapeId);
                        stored.addProperty("points", str(stored, "points", "") + str(shape, "points", ""));
                    }
                    sendOthers(sender, fromSender(sender, msg, prefix + base.replace("_trigger", "")));
                    return;
                }
                case "shape_update_trigger": {
                    LinkedHashMap<String, JsonObject> page = shapes.computeIfAbsent(shapeKey(msg, prefix), k -> new LinkedHashMap<>());
                    for (JsonElement e : msg.getAsJsonArray("shape_list")) {
                        JsonObject shape = e.getAsJsonObject();
                        page.put(str(shape, "id", ""), shape);
                    }
                    sendOthers(sender, fromSender(sender, msg, prefix + "shape_update"));
                    return;
                }
                case "shape_laser_trigger":
                    sendOthers(sender, fromSender(sender, msg, prefix + "shape_laser"));
                    return;
                case "shape_del_trigger": {
                    String ids = str(msg, "shape_id", "");
                    if (ids.isEmpty()) {
                        if ("all".equals(str(msg, "layer", ""))) {
                            shapes.keySet().removeIf(k -> k.startsWith(prefix + str(msg, "doc_id", "0") + "/"));
                        } else {
                            shapes.remove(shapeKey(msg, prefix));
                        }
                    } else {
                        LinkedHashMap<String, JsonObject> page = shapes.get(shapeKey(msg, prefix));
                        if (page != null) for (String shapeId : ids.split(",")) page.remove(shapeId);
                    }
                    // the drawer's board removes its shapes when it hears the deletion too
                    sendAll(fromSender(sender, msg, prefix + "shape_del"));
                    return;
                }
                case "shape_all_req": {
                    JsonObject out = message(prefix + "shape_all_res");
                    out.addProperty("doc_id", str(msg, "doc_id", "0"));
                    out.addProperty("page", msg.has("page") ? msg.get("page").getAsInt() : 0);
                    if (msg.has("layer") && !msg.get("layer").isJsonNull()) out.add("layer", msg.get("layer"));
                    JsonArray list = new JsonArray();
                    LinkedHashMap<String, JsonObject> page = shapes.get(shapeKey(msg, prefix));
                    if (page != null) for (JsonObject shape : page.values()) list.add(shape);
                    out.add("shape_list", list);
                    sender.conn.sendText(out.toString());
                    return;
                }
                case "notice_req": {
                    JsonObject out = notice.deepCopy();
                    out.addProperty("message_type", "notice_res");
                    sender.conn.sendText(out.toString());
                    return;
                }
                case "notice_change_trigger":
                    notice = new JsonObject();
                    notice.addProperty("content", str(msg, "content", ""));
                    notice.addProperty("link", str(msg, "link", ""));
                    notice.addProperty("group", msg.has("group") ? msg.get("group").getAsInt() : 0);
                    sendAll(fromSender(sender, notice, "notice_change"));
                    return;
                case "class_start_trigger":
                    if (!sender.isTeacherOrAssistant()) return;
                    started = true;
                    sendAll(fromSender(sender, msg, "class_start"));
                    return;
                case "class_end_trigger":
                    if (!sender.isTeacherOrAssistant()) return;
                    started = false;
                    sendAll(fromSender(sender, msg, "class_end"));
                    return;
                case "user_state_req": {
                    JsonObject out = message("user_state_res");
                    JsonObject state = new JsonObject();
                    Long until = forbidUntil.get(sender.userId());
                    long left = until == null ? 0 : (until - System.currentTimeMillis()) / 1000;
                    if (left > 0) {
                        JsonObject forbid = new JsonObject();
                        forbid.addProperty("duration", left);
                        state.add("forbid_send_message", forbid);
                    }
                    out.add("user_state", state);
                    sender.conn.sendText(out.toString());
                    return;
                }
                case "user_active_req": {
                    JsonObject out = message("user_active_res");
                    JsonArray list = new JsonArray();
                    for (JsonObject m : media.values()) list.add(m);
                    out.add("user_list", list);
                    sender.conn.sendText(out.toString());
                    return;
                }
                case "user_more_req": {
                    int count = msg.has("count") ? msg.get("count").getAsInt() : 30;
                    int last = msg.has("last_position") ? msg.get("last_position").getAsInt() : -1;
                    JsonObject out = message("user_more_res");
                    JsonArray list = new JsonArray();
                    for (int i = Math.max(0, last + 1); i < members.size() && list.size() < count; i++) {
                        if (members.get(i) != sender) list.add(members.get(i).user);
                    }
                    out.add("user_list", list);
                    sender.conn.sendText(out.toString());
                    return;
                }
                case "group_info_req": {
                    JsonObject out = message("group_info_res");
                    JsonArray list = new JsonArray();
                    for (JsonObject group : groups.values()) list.add(group);
                    out.add("groups", list);
                    sender.conn.sendText(out.toString());
                    return;
                }
                case "user_active_add_trigger":
                case "user_active_remove_trigger":
                    if (!sender.isTeacherOrAssistant()) {
                        sender.conn.sendText(fromSender(sender, msg, base.replace("_trigger", "_deny")).toString());
                        return;
                    }
                    // the users on stage are the active users user_active_res lists
                    JsonObject user = msg.getAsJsonObject("user");
                    if (user != null && user.has("id")) {
                        if (base.startsWith("user_active_add")) media.putIfAbsent(user.get("id").getAsString(), user);
                        else media.remove(user.get("id").getAsString());
                    }
                    sendAll(fromSender(sender, msg, base.replace("_trigger", "")));
                    return;
                case "forbid_chat_trigger": {
                    if (!sender.isTeacherOrAssistant()) return;
                    String to = msg.getAsJsonObject("to").get("id").getAsString();
                    long duration = msg.get("duration").getAsLong();
                    if (duration > 0) forbidUntil.put(to, System.currentTimeMillis() + duration * 1000);
                    else forbidUntil.remove(to);
                    sendAll(fromSender(sender, msg, "forbid_chat"));
                    return;
                }
                case "forbid_list_req": {
                    JsonObject out = message("forbid_list_res");
                    JsonArray list = new JsonArray();
                    long now = System.currentTimeMillis();
                    for (Map.Entry<String, Long> e : forbidUntil.entrySet()) {
                        if (e.getValue() <= now) continue;
                        JsonObject item = new JsonObject();
                        JsonObject to = new JsonObject();
                        to.addProperty("id", e.getKey());
                        item.add("to", to);
                        item.addProperty("duration", (e.getValue() - now) / 1000);
                        list.add(item);
                    }
                    out.add("forbid_list", list);
                    sender.conn.sendText(out.toString());
                    return;
                }
                case "kick_out_trigger": {
                    if (!sender.isTeacherOrAssistant()) return;
                    String number = msg.get("user_number").getAsString();
                    kicked.add(number);
                    for (Member m : members) {
                        if (m.number().equals(number)) {
                            JsonObject out = message("user_blocked");
                            out.add("user", m.user);
                            m.conn.sendText(out.toString());
                            m.conn.close();
                            leave(m); // her reading loop ends in an error, past its own leave
                        }
                    }
                    return;
                }
                case "speak_apply_trigger": {
                    JsonObject out = fromSender(sender, msg, "speak_apply");
                    speakApplies.add(out);
                    sendOthers(sender, out);
                    return;
                }
                case "speak_apply_res_trigger": {
                    String userId = msg.getAsJsonObject("user").get("id").getAsString();
                    boolean found = speakApplies.removeIf(a -> a.getAsJsonObject("from").get("id").getAsString().equals(userId));
                    boolean selfCancel = userId.equals(sender.userId());
                    if (selfCancel) {
                        if (found) sendOthers(sender, fromSender(sender, msg, "speak_apply_res"));
                        return;
                    }
                    if (!sender.isTeacherOrAssistant()) return;
                    JsonObject res = fromSender(sender, msg, "speak_apply_res");
                    sendAll(res);
                    sender.conn.sendText(fromSender(sender, msg, "speak_apply_res_result").toString());
                    return;
                }
                case "media_publish_trigger":
                case "media_republish_trigger": {
                    JsonObject out = fromSender(sender, msg, base.replace("_trigger", ""));
                    if (!out.has("user")) out.add("user", sender.user);
                    boolean on = out.has("audio_on") && out.get("audio_on").getAsBoolean() || out.has("video_on") && out.get("video_on").getAsBoolean();
                    if (on) {
                        JsonObject active = sender.user.deepCopy();
                        active.add("audio_on", out.get("audio_on"));
                        active.add("video_on", out.get("video_on"));
                        media.put(sender.userId(), active);
                    } else {
                        media.remove(sender.userId());
                    }
                    sendOthers(sender, out);
                    return;
                }
                case "media_publish_req": {
                    JsonObject out = message("media_publish_res");
                    out.addProperty("session", "s-" + sender.userId() + "-" + System.currentTimeMillis() % 100000);
                    out.addProperty("ip", "127.0.0.1");
                    out.addProperty("port", mediaPort);
                    sender.conn.sendText(out.toString());
                    return;
                }
                case "media_remote_control_trigger":
                    if (!sender.isTeacherOrAssistant()) {
                        sender.conn.sendText(fromSender(sender, msg, "media_remote_control_deny").toString());
                        return;
                    }
                    // only the controlled user acts on it (its recorder publishes or stops)
                    String target = msg.has("user") && msg.get("user").isJsonObject() ? str(msg.getAsJsonObject("user"), "id", "") : "";
                    for (Member m : members) {
                        if (m.userId().equals(target)) m.conn.sendText(fromSender(sender, msg, "media_remote_control").toString());
                    }
                    return;
                case "presenter_change_trigger":
                    sendAll(fromSender(sender, msg, "presenter_change"));
                    return;
                case "question_send_req": {
                    JsonObject q = new JsonObject();
                    q.addProperty("id", String.valueOf(nextQuestionId++));
                    q.addProperty("status", 0);
                    q.addProperty("content", str(msg, "content", ""));
                    q.add("from", msg.get("from"));
                    q.addProperty("time", System.currentTimeMillis() / 1000);
                    questions.add(q);
                    JsonObject out = fromSender(sender, q, "question_send_res");
                    out.add("category", category());
                    sender.conn.sendText(out.toString());
                    return;
                }
                case "question_pull_req": {
                    int page = msg.has("page") ? msg.get("page").getAsInt() : 0;
                    int per = msg.has("count_per_page") ? msg.get("count_per_page").getAsInt() : 10;
                    JsonObject out = message("question_pull_res");
                    JsonArray list = new JsonArray();
                    for (int i = page * per; i < questions.size() && i < (page + 1) * per; i++) {
                        JsonObject q = questions.get(i);
                        JsonObject item = new JsonObject();
                        item.add("id", q.get("id"));
                        item.add("status", q.get("status"));
                        JsonArray items = new JsonArray();
                        JsonObject entry = new JsonObject();
                        entry.add("content", q.get("content"));
                        entry.add("from", q.get("from"));
                        entry.add("time", q.get("time"));
                        items.add(entry);
                        item.add("item_list", items);
                        list.add(item);
                    }
                    out.add("list", list);
                    out.addProperty("forbid_status", 0);
                    out.add("category", category());
                    sender.conn.sendText(out.toString());
                    return;
                }
                case "answer_start_trigger":
                    answers.clear();
                    sendAll(fromSender(sender, msg, "answer_start"));
                    return;
                case "answer_end_trigger":
                    sendAll(fromSender(sender, msg, "answer_end"));
                    return;
                case "answer_send":
                    answers.put(sender.userId(), msg);
                    return;
                case "answer_pull_req": {
                    // record: option index -> {count, users} over the options each user chose
                    JsonObject out = message("answer_pull_res");
                    JsonObject data = new JsonObject();
                    JsonObject record = new JsonObject();
                    for (Map.Entry<String, JsonObject> e : answers.entrySet()) {
                        JsonArray chosen = e.getValue().has("answers") ? e.getValue().getAsJsonArray("answers") : new JsonArray();
                        for (int i = 0; i < chosen.size(); i++) {
                            JsonElement active = chosen.get(i).getAsJsonObject().get("isActive");
                            if (active == null || !(active.getAsJsonPrimitive().isBoolean() ? active.getAsBoolean() : active.getAsInt() != 0)) continue;
                            JsonObject item = record.has(String.valueOf(i)) ? record.getAsJsonObject(String.valueOf(i)) : new JsonObject();
                            if (!item.has("users")) {
                                item.addProperty("count", 0);
                                item.add("users", new JsonArray());
                                record.add(String.valueOf(i), item);
                            }
                            item.addProperty("count", item.get("count").getAsInt() + 1);
                            item.getAsJsonArray("users").add(e.getKey());
                        }
                    }
                    data.add("record", record);
                    out.add("data", data);
                    sender.conn.sendText(out.toString());
                    return;
                }
                case "snippet_pull_req": {
                    JsonObject out = message("snippet_pull_res");
                    JsonObject round = snippets.get(str(msg, "id", ""));
                    // a round never published has no id: the asker starts a new one
                    out.addProperty("id", round == null ? "" : str(msg, "id", ""));
                    if (round != null) for (String k : round.keySet()) out.add(k, round.get(k));
                    sender.conn.sendText(out.toString());
                    return;
                }
                default:
                    if (base.endsWith("_trigger")) {
                        // Any other X_trigger is fanned out to the room as X (answer racer, snippet,
                        // timers, gifts, awards, class time).
                        JsonObject out = fromSender(sender, msg, prefix + base.substring(0, base.length() - "_trigger".length()));
                        if (base.startsWith("snippet_")) snippet(base, msg);
                        if (base.startsWith("answer_racer_")) {
                            if (!answerRacer(sender, base, msg, out)) return;
                        }
                        sendAll(out);
                    }
            }
        }

        private void snippet(String base, JsonObject msg) {
            String snippetId = str(msg, "id", "");
            if (base.startsWith("snippet_publish")) {
                JsonObject round = new JsonObject();
                int operate = msg.has("operate") ? msg.get("operate").getAsInt() : 0;
                round.addProperty("is_active", operate == 1);
                round.addProperty("duration", msg.has("duration") ? msg.get("duration").getAsInt() : 0);
                round.addProperty("time_start", System.currentTimeMillis() / 1000);
                JsonObject old = snippets.get(snippetId);
                round.add("user_participated", operate == 1 || old == null ? new JsonArray() : old.get("user_participated"));
                round.add("user_submitted", operate == 1 || old == null ? new JsonArray() : old.get("user_submitted"));
                snippets.put(snippetId, round);
                return;
            }
            JsonObject round = snippets.get(snippetId);
            if (round == null || !msg.has("from")) return;
            round.getAsJsonArray(base.startsWith("snippet_submit") ? "user_submitted" : "user_participated").add(msg.get("from"));
        }

        /** Keeps the first participant as the winner; false when the message is not to be fanned out. */
        private boolean answerRacer(Member sender, String base, JsonObject msg, JsonObject out) {
            if (base.startsWith("answer_racer_start")) {
                if (!sender.isTeacherOrAssistant()) return false;
                racerWinner = null;
            } else if (base.startsWith("answer_racer_participate")) {
                if (racerWinner == null) racerWinner = msg.has("user") ? msg.get("user") : sender.user;
            } else if (base.startsWith("answer_racer_end")) {
                if (!sender.isTeacherOrAssistant()) return false;
                boolean revoke = msg.has("is_revoke") && msg.get("is_revoke").getAsBoolean();
                if (!revoke && racerWinner != null) out.add("winner", racerWinner);
                racerWinner = null;
            }
            return true;
        }

        private JsonObject category() {
            JsonObject category = new JsonObject();
            category.addProperty("total", questions.size());
            return category;
        }

        boolean visibleTo(JsonObject chat, Member member) {
            String to = str(chat, "to", "-1");
            if ("-1".equals(to)) return true;
            String from = chat.getAsJsonObject("from").has("id") ? chat.getAsJsonObject("from").get("id").getAsString() : "";
            return to.equals(member.userId()) || from.equals(member.userId());
        }

        synchronized void chat(Member sender, JsonObject msg) {
            Long until = forbidUntil.get(sender.userId());
            if (until != null && until > System.currentTimeMillis()) return;
            if (Boolean.TRUE.equals(forbidAll()) && !sender.isTeacherOrAssistant()) return;
            JsonObject out = msg.deepCopy();
            out.addProperty("message_type", "message_receive");
            out.addProperty("id", String.valueOf(nextChatId++));
            out.addProperty("time", System.currentTimeMillis() / 1000);
            out.addProperty("timestamp", System.currentTimeMillis() / 1000);
            chatHistory.add(out);
            String text = out.toString();
            for (Member m : chatMembers) if (visibleTo(out, m)) m.conn.sendText(text);
        }

        private Boolean forbidAll() {
            JsonElement value = broadcastCache.get("forbid_all_change");
            if (value == null || !value.isJsonObject() || !value.getAsJsonObject().has("forbidAll")) return false;
            JsonElement f = value.getAsJsonObject().get("forbidAll");
            return f.getAsJsonPrimitive().isBoolean() ? f.getAsBoolean() : f.getAsInt() != 0;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        LiveRoomServer server = new LiveRoomServer(port).start();
        server.room(1, "Demo room");
        server.addCode("teacher", 1, 1);
        server.addCode("student", 1, 0);
        System.out.println("live-room stand-in at " + server.url());
        Thread.currentThread().join();
    }
}
