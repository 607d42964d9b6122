// Stand-in for the media signaling server (not available): the SFU signaling JSON over WebSocket
// on localhost. Media is not relayed; answers carry the publishers' SSRC lines so that the
// in-process WebRTC stand-in links a subscriber's tracks to the publisher's.
package server.signaling;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rooms and users come from the token (base64url of {"room","userId"}, see {@link #token}).
 * join -> joined (+ one pub-ready per current publisher); get-servers; publish -> pub-answer,
 * pice, pub-ready to everyone in the room; subscribe -> sub-answer, sice; unpublish ->
 * unpublished to everyone; unsubscribe -> unsubscribed; a closed socket unpublishes its user.
 * Connections under /ws/ are the stats log sink: their messages are kept in {@link #logMessages}.
 */
public class SignalingServer {
    private final ServerSocket serverSocket;
    private final Map<String, Map<String, Peer>> rooms = new ConcurrentHashMap<>();
    public final List<JSONObject> logMessages = new CopyOnWriteArrayList<>();
    /** Every message received from clients, in order (for inspection). */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final List<WsConnection> connections = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;
    /** With false, publish requests are taken but never answered (a stalled media server). */
    public volatile boolean answerPublish = true;

    static final class Peer {
        final WsConnection conn;
        final String room;
        final String userId;
        final String sessionId = UUID.randomUUID().toString();
        boolean joined;
        String publishedSdp;

        Peer(WsConnection conn, String room, String userId) {
            this.conn = conn;
            this.room = room;
            this.userId = userId;
        }
    }

    public SignalingServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "signaling-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The ws:// address to give the client (the "signaling.server.url" setting). */
    public String getUrl() {
        return "ws://127.0.0.1:" + getPort();
    }

    public static String token(String room, String userId) {
        try {
            String json = new JSONObject().put("room", room).put("userId", userId).toString();
            return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** {room, userId} of a token, or null when it is not one of ours. */
    static String[] parseToken(String token) {
        try {
            JSONObject o = new JSONObject(new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8));
            String room = o.optString("room", null), user = o.optString("userId", null);
            return room == null || user == null ? null : new String[]{room, user};
        } catch (RuntimeException | JSONException e) {
            return null;
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                Thread t = new Thread(() -> serve(s), "signaling-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void serve(Socket socket) {
        WsConnection conn = new WsConnection(socket);
        try {
            if (!conn.handshake()) {
                conn.close();
                return;
            }
        } catch (Exception e) {
            conn.close();
            return;
        }
        connections.add(conn);
        if (conn.path.startsWith("/ws")) {
            conn.readLoop(new WsConnection.Handler() {
                public void onText(WsConnection c, String text) {
                    try {
                        logMessages.add(new JSONObject(text));
                    } catch (JSONException ignored) {
                    }
                }

                public void onClose(WsConnection c) {
                    connections.remove(c);
                }
            });
            return;
        }
        String[] who = parseToken(conn.query.getOrDefault("tokenId", ""));
        Peer peer = who == null ? null : new Peer(conn, who[0], who[1]);
        conn.readLoop(new WsConnection.Handler() {
            public void onText(WsConnection c, String text) {
                handle(peer, c, text);
            }

            public void onClose(WsConnection c) {
                connections.remove(c);
                if (peer != null) leave(peer);
            }
        });
    }

    private static JSONObject msg(String type) throws JSONException {
        return new JSONObject().put("type", type);
    }

    private static void sendError(WsConnection c, int code, String message) {
        try {
            c.sendText(new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)).toString());
        } catch (JSONException ignored) {
        }
    }

    private Map<String, Peer> room(String name) {
        return rooms.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    private void toRoom(String roomName, JSONObject m) {
        for (Peer p : room(roomName).values()) {
            if (p.joined) p.conn.sendText(m.toString());
        }
    }

    private JSONObject candidate() throws JSONException {
        return new JSONObject().put("sdpMid", "0").put("sdpMLineIndex", 0)
                .put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 " + getPort() + " typ host generation 0");
    }

    void handle(Peer peer, WsConnection c, String text) {
        JSONObject in;
        try {
            in = new JSONObject(text);
        } catch (JSONException e) {
            sendError(c, 10005, "invalid request");
            return;
        }
        received.add(in);
        if (peer == null) {
            sendError(c, 10002, "no token or token invalid");
            return;
        }
        try {
            String type = in.optString("type");
            switch (type) {
                case "join": {
                    Map<String, Peer> r = room(peer.room);
                    Peer old = r.get(peer.userId.toLowerCase());
                    if (old != null && old != peer) leave(old);
                    r.put(peer.userId.toLowerCase(), peer);
                    peer.joined = true;
                    c.sendText(msg("joined").put("sessionId", peer.sessionId).put("userId", peer.userId)
                            .put("stun_servers", new JSONArray()).toString());
                    for (Peer p : r.values()) {
                        if (p != peer && p.publishedSdp != null) {
                            c.sendText(msg("pub-ready").put("userId", p.userId).toString());
                        }
                    }
                    break;
                }
                case "get-servers":
                    c.sendText(msg("get-servers").put("servers", "127.0.0.1:" + getPort()).toString());
                    break;
                case "publish": {
                    if (!answerPublish) break;
                    peer.publishedSdp = in.getString("sdp");
                    c.sendText(msg("pub-answer").put("sdp", answer(peer.publishedSdp, null)).toString());
                    c.sendText(msg("pice").put("candidate", candidate()).toString());
                    toRoom(peer.room, msg("pub-ready").put("userId", peer.userId).put("server", "127.0.0.1:" + getPort()));
                    break;
                }
                case "subscribe": {
                    String feed = in.getString("feed");
                    Peer pub = room(peer.room).get(feed.toLowerCase());
                    if (pub == null || pub.publishedSdp == null) {
                        sendError(c, 10007, "publisher not available");
                        break;
                    }
                    c.sendText(msg("sub-answer").put("feed", feed).put("sdp", answer(in.getString("sdp"), pub.publishedSdp)).toString());
                    c.sendText(msg("sice").put("feed", feed).put("candidate", candidate()).toString());
                    break;
                }
                case "ice":
                    // Candidates reach the media server, which has no use for them here.
                    break;
                case "unpublish":
                    if (peer.publishedSdp != null) {
                        peer.publishedSdp = null;
                        toRoom(peer.room, msg("unpublished").put("userId", peer.userId));
                    }
                    break;
                case "unsubscribe":
                    c.sendText(msg("unsubscribed").put("feed", in.getString("feed")).toString());
                    break;
                default:
                    sendError(c, 10005, "invalid request");
                    break;
            }
        } catch (JSONException e) {
            sendError(c, 10005, "invalid request");
        }
    }

    private void leave(Peer peer) {
        Map<String, Peer> r = room(peer.room);
        if (!r.remove(peer.userId.toLowerCase(), peer)) return;
        if (peer.publishedSdp != null) {
            peer.publishedSdp = null;
            try {
                toRoom(peer.room, msg("unpublished").put("userId", peer.userId));
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * The answer to an offer: the same media sections and codecs, the direction turned round.
     * For a subscriber (publisherSdp given) each section also carries the publisher's SSRC lines
     * of that media kind.
     */
    static String answer(String offer, String publisherSdp) {
        StringBuilder out = new StringBuilder("v=0\r\no=- " + System.nanoTime() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (String section : sections(offer)) {
            String kind = section.substring(2, section.indexOf(' '));
            for (String line : section.split("\r\n")) {
                if (line.startsWith("a=ssrc")) continue;
                if (line.equals("a=sendrecv") || line.equals("a=sendonly")) line = "a=recvonly";
                else if (line.equals("a=recvonly")) line = "a=sendonly";
                out.append(line).append("\r\n");
            }
            if (publisherSdp != null) {
                for (String pub : sections(publisherSdp)) {
                    if (!pub.startsWith("m=" + kind + " ")) continue;
                    for (String line : pub.split("\r\n")) {
                        if (line.startsWith("a=ssrc")) out.append(line).append("\r\n");
                    }
                }
            }
        }
        return out.toString();
    }

    private static List<String> sections(String sdp) {
        List<String> list = new ArrayList<>();
        String norm = sdp.replace("\r\n", "\n").replace("\n", "\r\n");
        int i = norm.indexOf("m=");
        while (i >= 0) {
            int next = norm.indexOf("\r\nm=", i);
            list.add(next < 0 ? norm.substring(i) : norm.substring(i, next));
            i = next < 0 ? -1 : next + 2;
        }
        return list;
    }

    /** Drops every connection, as a server restart would. */
    public void dropConnections() {
        for (WsConnection c : connections) c.close();
    }

    public void stop() {
        running = false;
        dropConnections();
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        SignalingServer server = new SignalingServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("signaling stand-in on " + server.getUrl());
        Thread.currentThread().join();
    }
}
