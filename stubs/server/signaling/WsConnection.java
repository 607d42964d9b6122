// Stand-in for the media signaling server (not available): a minimal RFC 6455 WebSocket connection.
package server.signaling;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** One accepted WebSocket: the handshake, then text frames in both directions. */
final class WsConnection {
    interface Handler {
        void onText(WsConnection c, String text);

        void onClose(WsConnection c);
    }

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    final Socket socket;
    String path = "/";
    final Map<String, String> query = new HashMap<>();
    private OutputStream out;
    private volatile boolean closed;

    WsConnection(Socket socket) {
        this.socket = socket;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) throw new IOException("closed");
        return b.toString("UTF-8");
    }

    /** Reads the upgrade request and answers it; false when it is no WebSocket request. */
    boolean handshake() throws Exception {
        InputStream in = socket.getInputStream();
        out = socket.getOutputStream();
        String requestLine = readLine(in);
        String[] parts = requestLine.split(" ");
        String target = parts.length > 1 ? parts[1] : "/";
        int q = target.indexOf('?');
        path = q >= 0 ? target.substring(0, q) : target;
        if (q >= 0) {
            for (String kv : target.substring(q + 1).split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) query.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            }
        }
        Map<String, String> headers = new HashMap<>();
        String line;
        while (!(line = readLine(in)).isEmpty()) {
            int c = line.indexOf(':');
            if (c > 0) headers.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
        }
        String key = headers.get("sec-websocket-key");
        // Only Sec-WebSocket-Key is checked here, whereas the WebSocket protocol has a server also
        // verify the GET method, the Upgrade and Connection headers and Sec-WebSocket-Version 13
        // before accepting.
        if (key == null) {
            out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return false;
        }
        String accept = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
        StringBuilder resp = new StringBuilder("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n");
        resp.append("Sec-WebSocket-Accept: ").append(accept).append("\r\n");
        String protocols = headers.get("sec-websocket-protocol");
        if (protocols != null) resp.append("Sec-WebSocket-Protocol: ").append(protocols.split(",")[0].trim()).append("\r\n");
        resp.append("\r\n");
        synchronized (this) {
            out.write(resp.toString().getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
        return true;
    }

    /** Reads frames until the peer closes; text messages go to the handler. */
    void readLoop(Handler handler) {
        try {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (!closed) {
                int b0 = in.read();
                if (b0 == -1) break;
                int b1 = in.read();
                if (b1 == -1) break;
                int opcode = b0 & 0x0f;
                long len = b1 & 0x7f;
                if (len == 126) len = (in.read() << 8) | in.read();
                else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) len = (len << 8) | in.read();
                }
                byte[] mask = new byte[4];
                boolean masked = (b1 & 0x80) != 0;
                // Unmasked client frames are accepted and read as they come, unlike the WebSocket
                // protocol, under which a server closes the connection on any client frame without
                // a mask.
                if (masked) readFully(in, mask);
                byte[] payload = new byte[(int) len];
                readFully(in, payload);
                if (masked) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i & 3];
                if (opcode == 0x8) {
                    sendFrame(0x8, payload);
                    break;
                } else if (opcode == 0x9) {
                    sendFrame(0xA, payload);
                } else if (opcode == 0x1 || opcode == 0x0) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        handler.onText(this, message.toString("UTF-8"));
                        message.reset();
                    }
                }
            }
        } catch (IOException e) {
            // connection lost
        } finally {
            close();
            handler.onClose(this);
        }
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) throw new IOException("closed");
            off += n;
        }
    }

    private synchronized void sendFrame(int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x80 | opcode);
        if (payload.length < 126) {
            f.write(payload.length);
        } else if (payload.length < 65536) {
            f.write(126);
            f.write(payload.length >> 8);
            f.write(payload.length & 0xff);
        } else {
            f.write(127);
            for (int i = 7; i >= 0; i--) f.write((int) ((long) payload.length >> (8 * i)) & 0xff);
        }
        f.write(payload);
        out.write(f.toByteArray());
        out.flush();
    }

    void sendText(String text) {
        if (closed) return;
        try {
            sendFrame(0x1, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
