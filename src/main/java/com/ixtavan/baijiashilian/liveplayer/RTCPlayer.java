/*
 * Keeps published streams and played streams in two maps that share one id counter. publish and
 * play each start a daemon thread that connects and then reports through post, which hands
 * messages to the main looper. Capture callbacks (onRecvVideoCapturedFrame,
 * onRecvVideoCapturedPacket, onRecvAudioData) send to every published stream with a live socket.
 * Closing a stream removes it from its map and then closes its socket; each worker thread checks
 * that map to learn it should stop, and it reports a failure only if its own removal succeeds.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixtavan.baijiashilian.liveplayer.render.LivePlayerVideoView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The push engine's Java side. The native engine (and its RTMP/UDP packetizer and codecs) is not
 * available; in its place each stream opens a TCP connection to the URL's host and port, names
 * itself in a first line ("PUBLISH name" or "PLAY name", the name the URL's last path segment
 * when none is given) and carries frames: a kind byte (A 16 kHz mono 16-bit PCM, V an NV21
 * picture after its width, height and rotation as shorts, E an encoded packet), a length and the
 * bytes. A published stream reports kRTCMsgAVConnectSuccess (100) / kRTCMsgAVConnectFail (101)
 * and kRTCMsgAVPlaySuccess (200) and sends the captured media; a played stream reports 200 at its
 * first frame and kRTCMsgStreamVideoSizeChanged (400) at a new picture size, plays the sound
 * (unless the output is muted) and shows the pictures in its LivePlayerVideoView, and reports 101
 * or kRTCMsgDownserverDisconnect (501) when it fails. The speech level (20) is the captured PCM's
 * loudness on a 0-9 scale. Messages arrive on the main looper.
 */
class RTCPlayer {
    interface OnMessageHandler {
        void onMessage(int what, int arg1, int arg2, byte[] data);
    }

    static final int MSG_SPEECH_LEVEL = 20;
    static final int MSG_CONNECT_SUCCESS = 100;
    static final int MSG_CONNECT_FAIL = 101;
    static final int MSG_PLAY_SUCCESS = 200;
    static final int MSG_UPSERVER_DISCONNECT = 500;
    static final int MSG_DOWNSERVER_DISCONNECT = 501;
    static final int MSG_VIDEO_SIZE_CHANGED = 400;
    static final int AUDIO_SAMPLE_RATE = 16000;

    /**
     * The counters are volatile because capture callbacks write them while getStreamInfo reads
     * them. width and height hold the last picture size: received for played streams, captured for
     * published ones.
     */
    static final class Stream {
        final int id;
        final String url;
        volatile Socket socket;
        volatile long videoFrames;
        volatile long videoBytes;
        volatile long audioBytes;
        volatile long firstFrameMs;
        int width;
        int height;
        View view;

        Stream(int id, String url) {
            this.id = id;
            this.url = url;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Publish and play ids come from this one counter, so they never collide. It starts at 1, so
     * -1 never names a stream.
     */
    private final AtomicInteger nextStreamId = new AtomicInteger(1);
    private final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
    private final Map<Integer, Stream> played = new ConcurrentHashMap<>();
    /**
     * This field is volatile so that clearing it in release is seen by runnables already queued on
     * the main looper.
     */
    private volatile OnMessageHandler messageHandler;
    private volatile boolean outputMute;
    private int captureWidth;
    private int captureHeight;
    private int captureFps;
    private int captureBps;
    private int keyFrameInterval;
    private final int[] aecParameters = new int[3];

    void setOnMessageHandler(OnMessageHandler handler) {
        messageHandler = handler;
    }

    private void post(int what, int arg1, int arg2, byte[] data) {
        mainHandler.post(() -> {
            // The handler is read when the message runs, not when it is posted, so messages queued
            // before release are dropped.
            OnMessageHandler h = messageHandler;
            if (h != null) h.onMessage(what, arg1, arg2, data);
        });
    }

    private static Socket connect(String url, String verb, String streamName) throws IOException {
        URI uri = URI.create(url);
        Socket socket = new Socket();
        // Port 1935 is used when the URL has none, and the connect gives up after 3000 ms.
        socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), 3000);
        String path = uri.getPath() == null ? "" : uri.getPath();
        String name = streamName == null || streamName.isEmpty() ? path.substring(path.lastIndexOf('/') + 1) : streamName;
        socket.getOutputStream().write((verb + " " + name + "\n").getBytes(StandardCharsets.UTF_8));
        return socket;
    }

    /** Starts pushing to url; the stream id is returned at once, the outcome comes as a message. */
    int publish(String url, int userId, String streamName) {
        final Stream s = new Stream(nextStreamId.getAndIncrement(), url);
        // The stream is registered before its thread starts, so publishClose works even while the
        // connection is still being made.
        streams.put(s.id, s);
        Thread t = new Thread(() -> {
            try {
                Socket socket = connect(url, "PUBLISH", streamName);
                s.socket = socket;
                // If publishClose ran during the connect, the entry is already gone, so the new
                // socket is closed and nothing is reported.
                if (!streams.containsKey(s.id)) {
                    close(s);
                    return;
                }
                post(MSG_CONNECT_SUCCESS, s.id, 0, null);
                // A published stream reports both connect and play success at the moment it
                // connects.
                post(MSG_PLAY_SUCCESS, s.id, 0, null);
            } catch (IOException | RuntimeException e) {
                // Removing the stream on failure keeps isPublishing false and stops capture
                // callbacks from counting toward it.
                streams.remove(s.id);
                post(MSG_CONNECT_FAIL, s.id, 0, null);
            }
        }, "RTCPlayer-publish-" + s.id);
        t.setDaemon(true);
        t.start();
        return s.id;
    }

    void publishClose(int streamId) {
        // A null result (unknown id, or already closed) is passed to close, which ignores it.
        close(streams.remove(streamId));
    }

    private static void close(Stream s) {
        if (s != null && s.socket != null) {
            try {
                s.socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    boolean isPublishing(int streamId) {
        Stream s = streams.get(streamId);
        return s != null && s.socket != null;
    }

    /** Starts playing the stream of that name at url (sound, and pictures when a view is given); its id. */
    int play(String url, String streamName, View view) {
        final Stream s = new Stream(nextStreamId.getAndIncrement(), url);
        s.view = view;
        played.put(s.id, s);
        Thread t = new Thread(() -> receive(s, streamName), "RTCPlayer-play-" + s.id);
        t.setDaemon(true);
        t.start();
        return s.id;
    }

    void playClose(int streamId) {
        close(played.remove(streamId));
    }

    private void receive(Stream s, String streamName) {
        AudioTrack speaker = null;
        try (Socket socket = connect(s.url, "PLAY", streamName)) {
            s.socket = socket;
            // This covers a playClose that came during the connect. try-with-resources still
            // closes the socket.
            if (!played.containsKey(s.id)) return;
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            // The buffer is at least 16000 / 5 = 3200 bytes, which is 100 ms of 16-bit mono audio
            // at 16 kHz.
            speaker = new AudioTrack(LivePlayer.audioMode, AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(AudioTrack.getMinBufferSize(AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), AUDIO_SAMPLE_RATE / 5), AudioTrack.MODE_STREAM);
            speaker.play();
            // The loop ends when playClose removes the entry. Closing the socket also ends a read
            // that is blocked.
            while (played.containsKey(s.id)) {
                int kind = in.readByte();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                // The first frame of any kind, audio or video, is what counts as play success.
                if (s.firstFrameMs == 0) {
                    s.firstFrameMs = System.currentTimeMillis();
                    post(MSG_PLAY_SUCCESS, s.id, 0, null);
                }
                // Audio that arrives while output is muted is dropped rather than kept for later.
                if (kind == 'A' && !outputMute) {
                    speaker.write(payload, 0, payload.length);
                } else if (kind == 'V') {
                    show(s, payload);
                }
            }
        } catch (IOException | RuntimeException e) {
            // Only the thread that manages to remove its own entry reports, so a playClose ends
            // quietly. The report is 101 before the first frame and 501 after it.
            if (played.remove(s.id) != null) post(s.firstFrameMs == 0 ? MSG_CONNECT_FAIL : MSG_DOWNSERVER_DISCONNECT, s.id, 0, null);
        } finally {
            if (speaker != null) speaker.release();
        }
    }

    /** Decodes an NV21 picture into the stream's view, turned upright; a new size is reported. */
    private void show(Stream s, byte[] payload) {
        ByteBuffer frame = ByteBuffer.wrap(payload);
        int w = frame.getShort(), h = frame.getShort(), rotation = frame.getShort();
        // A truncated frame is skipped. For 640x480 the payload needs at least 6 + 460800 = 460806
        // bytes.
        if (payload.length < 6 + w * h * 3 / 2) return;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = payload[6 + y * w + x] & 0xff;
                // In NV21 every 2x2 block of pixels shares one V/U pair stored after the luma. For
                // x=3, y=5 the pair sits at 6 + w*h + 2*w + 2, with V first.
                int uv = 6 + w * h + (y >> 1) * w + (x & ~1);
                int v = (payload[uv] & 0xff) - 128, u = (payload[uv + 1] & 0xff) - 128;
                // Converts full-range YUV to RGB, clamping each channel to 0-255.
                int r = clamp(luma + 1.402f * v), g = clamp(luma - 0.344f * u - 0.714f * v), b = clamp(luma + 1.772f * u);
                argb[y * w + x] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        Bitmap picture = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        if (rotation != 0) {
            Matrix turn = new Matrix();
            turn.postRotate(rotation);
            picture = Bitmap.createBitmap(picture, 0, 0, w, h, turn, true);
        }
        // The first frame is always reported, because width and height start at 0. The check uses
        // the size after rotation.
        if (picture.getWidth() != s.width || picture.getHeight() != s.height) {
            s.width = picture.getWidth();
            s.height = picture.getHeight();
            post(MSG_VIDEO_SIZE_CHANGED, s.id, 0, null);
        }
        if (s.view instanceof LivePlayerVideoView) ((LivePlayerVideoView) s.view).showFrame(picture);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    private void send(Stream s, char kind, byte[] head, byte[] data, int off, int len) {
        Socket socket = s.socket;
        if (socket == null) return;
        try {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // Locking on the stream keeps the kind, length and body of one frame together when
            // more than one sender writes to the same socket.
            synchronized (s) {
                out.writeByte(kind);
                out.writeInt(head.length + len);
                out.write(head);
                out.write(data, off, len);
            }
        } catch (IOException e) {
            // After a failed write the socket is dropped, so later sends skip this stream and
            // isPublishing turns false.
            s.socket = null;
            post(MSG_UPSERVER_DISCONNECT, s.id, 0, null);
        }
    }

    void onRecvVideoCapturedFrame(byte[] data, int length, long timeStamp, int rotation) {
        // The header holds the configured capture size, not the frame's own, so
        // setVideoCaptureCapability has to match what the camera delivers.
        byte[] head = ByteBuffer.allocate(6).putShort((short) captureWidth).putShort((short) captureHeight).putShort((short) rotation).array();
        for (Stream s : streams.values()) {
            if (s.socket == null) continue;
            // The first video frame starts the clock that getStreamInfo uses to compute rates.
            if (s.videoFrames++ == 0) s.firstFrameMs = System.currentTimeMillis();
            s.videoBytes += length;
            // Rotations of 90 or 270 swap the sides: 640x480 at 90 degrees is stored as 480x640.
            s.width = rotation % 180 == 0 ? captureWidth : captureHeight;
            s.height = rotation % 180 == 0 ? captureHeight : captureWidth;
            // The body is capped at one NV21 frame of the configured size, width*height*3/2 bytes.
            send(s, 'V', head, data, 0, Math.min(length, captureWidth * captureHeight * 3 / 2));
        }
    }

    void onRecvVideoCapturedPacket(ByteBuffer buffer, int length, long timeStamp, int frameType, int type, boolean blackFrame) {
        byte[] packet = new byte[length];
        // duplicate() copies the bytes without moving the caller's buffer position.
        buffer.duplicate().get(packet, 0, length);
        for (Stream s : streams.values()) {
            s.videoBytes += length;
            send(s, 'E', new byte[0], packet, 0, length);
        }
    }

    void onRecvAudioData(byte[] pcm, int length) {
        long sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            // Samples are little-endian 16-bit. For example, bytes 0x00 0x40 make 16384.
            short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (long) sample * sample;
        }
        double rms = Math.sqrt(sum / Math.max(1.0, length / 2.0));
        // The RMS is scaled to 0-9: an RMS of 16384 gives 5, and full scale is capped at 9. An
        // empty buffer gives 0.
        int level = (int) Math.min(9, rms * 10 / 32768);
        for (Stream s : streams.values()) {
            // Audio alone can start the rate clock for a connected stream.
            if (s.socket != null && s.firstFrameMs == 0) s.firstFrameMs = System.currentTimeMillis();
            s.audioBytes += length;
            send(s, 'A', new byte[0], pcm, 0, length);
        }
        // The level is posted for every buffer, even when nothing is being published.
        post(MSG_SPEECH_LEVEL, level, 0, null);
    }

    void setVideoCaptureCapability(int width, int height, int fps, int bitrate, int keyFrameInterval) {
        captureWidth = width;
        captureHeight = height;
        captureFps = fps;
        captureBps = bitrate;
        this.keyFrameInterval = keyFrameInterval;
    }

    /** A played stream's pictures go to this view from now on. */
    void playSetVideoDisplayWindow(int streamId, View view, int left, int top, int width, int height) {
        Stream s = played.get(streamId);
        if (s != null) s.view = view;
    }

    int getStreamVideoWidth(int streamId) {
        // Played streams are checked first, then published ones. An unknown id gives 0.
        Stream s = played.containsKey(streamId) ? played.get(streamId) : streams.get(streamId);
        return s != null ? s.width : 0;
    }

    int getStreamVideoHeight(int streamId) {
        Stream s = played.containsKey(streamId) ? played.get(streamId) : streams.get(streamId);
        return s != null ? s.height : 0;
    }

    LivePlayerInfo getStreamInfo(int streamId) {
        LivePlayerInfo info = new LivePlayerInfo();
        Stream s = streams.get(streamId);
        // Only published streams with a started clock get figures. For example, 300 frames and
        // 1,000,000 video bytes over 20 s give 15 fps and 400 kbps.
        if (s != null && s.firstFrameMs > 0) {
            double seconds = Math.max(1, System.currentTimeMillis() - s.firstFrameMs) / 1000.0;
            info.captureFps = (int) Math.round(s.videoFrames / seconds);
            info.videoKbps = (int) (s.videoBytes * 8 / 1000 / seconds);
            info.audioKbps = (int) (s.audioBytes * 8 / 1000 / seconds);
        }
        return info;
    }

    void setOutputMute(boolean mute) {
        outputMute = mute;
    }

    boolean isOutputMute() {
        return outputMute;
    }

    void setAecParameters(int mode, int level, int delay) {
        aecParameters[0] = mode;
        aecParameters[1] = level;
        aecParameters[2] = delay;
    }

    void release() {
        // Each close removes the entry, so worker threads stop without reporting. The handler is
        // cleared after that, so nothing more reaches the listener.
        for (Integer id : streams.keySet()) publishClose(id);
        for (Integer id : played.keySet()) playClose(id);
        messageHandler = null;
    }
}
