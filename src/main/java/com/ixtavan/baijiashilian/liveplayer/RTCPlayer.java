package com.ixtavan.baijiashilian.liveplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The push engine's Java side. The native engine (and its RTMP/UDP packetizer) is not available;
 * in its place each published stream opens a TCP connection to the URL's host and port and
 * reports kRTCMsgAVConnectSuccess (100) / kRTCMsgAVConnectFail (101) and kRTCMsgAVPlaySuccess
 * (200), then counts the captured media it is given. The speech level (20) is the captured PCM's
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

        Stream(int id, String url) {
            this.id = id;
            this.url = url;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextStreamId = new AtomicInteger(1);
    private final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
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
            OnMessageHandler h = messageHandler;
            if (h != null) h.onMessage(what, arg1, arg2, data);
        });
    }

    /** Starts pushing to url; the stream id is returned at once, the outcome comes as a message. */
    int publish(String url, int userId, String streamName) {
        final Stream s = new Stream(nextStreamId.getAndIncrement(), url);
        streams.put(s.id, s);
        Thread t = new Thread(() -> {
            try {
                URI uri = URI.create(url);
                int port = uri.getPort() > 0 ? uri.getPort() : 1935;
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(uri.getHost(), port), 3000);
                s.socket = socket;
                post(MSG_CONNECT_SUCCESS, s.id, 0, null);
                post(MSG_PLAY_SUCCESS, s.id, 0, null);
            } catch (IOException | RuntimeException e) {
                streams.remove(s.id);
                post(MSG_CONNECT_FAIL, s.id, 0, null);
            }
        }, "RTCPlayer-publish-" + s.id);
        t.setDaemon(true);
        t.start();
        return s.id;
    }

    void publishClose(int streamId) {
        Stream s = streams.remove(streamId);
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

    private void send(Stream s, byte[] data, int off, int len) {
        Socket socket = s.socket;
        if (socket == null) return;
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data, off, len);
        } catch (IOException e) {
            s.socket = null;
            post(MSG_UPSERVER_DISCONNECT, s.id, 0, null);
        }
    }

    void onRecvVideoCapturedFrame(byte[] data, int length, long timeStamp, int rotation) {
        for (Stream s : streams.values()) {
            if (s.socket == null) continue;
            if (s.videoFrames++ == 0) s.firstFrameMs = System.currentTimeMillis();
            s.videoBytes += length;
            s.width = rotation % 180 == 0 ? captureWidth : captureHeight;
            s.height = rotation % 180 == 0 ? captureHeight : captureWidth;
        }
    }

    void onRecvVideoCapturedPacket(ByteBuffer buffer, int length, long timeStamp, int frameType, int type, boolean blackFrame) {
        byte[] packet = new byte[length];
        buffer.duplicate().get(packet, 0, length);
        for (Stream s : streams.values()) {
            s.videoBytes += length;
            send(s, packet, 0, length);
        }
    }

    void onRecvAudioData(byte[] pcm, int length) {
        long sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (long) sample * sample;
        }
        double rms = Math.sqrt(sum / Math.max(1.0, length / 2.0));
        int level = (int) Math.min(9, rms * 10 / 32768);
        for (Stream s : streams.values()) {
            if (s.socket != null && s.firstFrameMs == 0) s.firstFrameMs = System.currentTimeMillis();
            s.audioBytes += length;
            send(s, pcm, 0, length);
        }
        post(MSG_SPEECH_LEVEL, level, 0, null);
    }

    void setVideoCaptureCapability(int width, int height, int fps, int bitrate, int keyFrameInterval) {
        captureWidth = width;
        captureHeight = height;
        captureFps = fps;
        captureBps = bitrate;
        this.keyFrameInterval = keyFrameInterval;
    }

    void playSetVideoDisplayWindow(int streamId, View view, int left, int top, int width, int height) {
        Stream s = streams.get(streamId);
        if (s != null) {
            s.width = width;
            s.height = height;
        }
    }

    int getStreamVideoWidth(int streamId) {
        Stream s = streams.get(streamId);
        return s != null ? s.width : 0;
    }

    int getStreamVideoHeight(int streamId) {
        Stream s = streams.get(streamId);
        return s != null ? s.height : 0;
    }

    LivePlayerInfo getStreamInfo(int streamId) {
        LivePlayerInfo info = new LivePlayerInfo();
        Stream s = streams.get(streamId);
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
        for (Integer id : streams.keySet()) publishClose(id);
        messageHandler = null;
    }
}
