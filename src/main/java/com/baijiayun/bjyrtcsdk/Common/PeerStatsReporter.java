/*
 * Turns WebRTC stats batches into JSON log records and streams them as text over a websocket to
 * the first configured log server. report() builds one record per call and queues its string. A
 * background LogSendThread, begun by start(), opens the connection and drains the queue, sending
 * only while mConnected is true. If the socket drops while that thread is running, a ReconnectTask
 * is posted to the main looper after six seconds. stop() halts the thread with a poison entry and
 * disconnects, and report() drops records until start() has run and the socket is connected.
 */
package com.baijiayun.bjyrtcsdk.Common;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.neovisionaries.ws.client.ThreadType;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketListener;
import com.neovisionaries.ws.client.WebSocketState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.StatsReport;

public class PeerStatsReporter implements WebSocketListener {
    private final static String TAG = "BJYPeerStatsReporter";
    private final int WS_RECONNECT_WAIT_TIME = 6 * 1000;
    private PeerStatsReportParams mParams;
    private JSONObject mDeviceInfoJson = new JSONObject();
    private WebSocket mSocket;
    /**
     * Package-visible so ReconnectTask can read it; the websocket callbacks set it, and it is
     * checked before a record is queued and before each send.
     */
    boolean mConnected = false;
    /**
     * Holds serialized records between report() and the sender thread, and a QUEUE_POISON entry
     * placed here ends the send loop.
     */
    private BlockingDeque<String> mLogQueue = new LinkedBlockingDeque<>();
    private final String QUEUE_POISON = "QUEUE_POISON";
    private LogSendThread mThread;

    public PeerStatsReporter(PeerStatsReportParams params) {
        mParams = params;

        createDeviceInfo();
    }

    /**
     * Enum values other than the two handled map to an empty string.
     */
    private String LogTypeToString(Enums.LogReportType type) {
        String result = "";
        switch (type) {
            case LOG_TYPE_EVENTS:
                result = "events";
                break;
            case LOG_TYPE_DYNAMIC:
                result = "dynamic";
                break;
        }
        return result;
    }

    /**
     * Copies type, id and timestamp, then each stat value by its name, so a value whose name
     * repeats an earlier key replaces it. Returns null for a null report or a JSON failure, and
     * report() skips such entries.
     */
    private JSONObject StatsReportToJson(StatsReport report) {
        if (report == null) {
            return null;
        }
        JSONObject json = new JSONObject();

        try {
            json.put("type", report.type);
            json.put("id", report.id);
            json.put("timestamp", report.timestamp);
            for (StatsReport.Value value : report.values) {
                json.put(value.name, value.value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Builds the socket on first use and starts an asynchronous connect whose outcome arrives
     * through onConnected or onConnectError. Any exception is printed and swallowed, and no retry
     * is scheduled from here.
     */
    final void connect() {
        try {
            if (mSocket == null) {
                createWebsocketInternal();
            }

            mSocket.connectAsynchronously();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createDeviceInfo() {
        try {
            mDeviceInfoJson.put("hardware", Build.HARDWARE);
            mDeviceInfoJson.put("manufacturer", Build.MANUFACTURER);
            mDeviceInfoJson.put("brand", Build.BRAND);
            mDeviceInfoJson.put("cpu", Build.CPU_ABI);
            mDeviceInfoJson.put("model", Build.MODEL);
            mDeviceInfoJson.put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void createWebsocketInternal() {
        try {
            SSLContext context = SSLContext.getDefault();

            // With no log server configured, no socket is created and mSocket stays null.
            if (mParams.mLogServerList.isEmpty()) {
                Log.e(TAG, "Log server url not set, cannot create websocket!");
                return;
            }
            // Only the first server in the list is used, with "/ws/?tokenId=" and the token
            // appended to it.
            String url = mParams.mLogServerList.get(0) + "/ws/?tokenId=" + mParams.mToken;
            // Uses the default SSL context with hostname verification and a 5-second connect
            // timeout, and registers this object for the callbacks.
            mSocket = new WebSocketFactory()
                    .setSSLContext(context)
                    .setVerifyHostname(true)
                    .setConnectionTimeout(5000)
                    .createSocket(url)
                    .addListener(this)
            ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void disconnect() {
        if (mSocket == null) {
            return;
        }

        // Listeners are removed before closing so that onDisconnected does not fire and schedule a
        // reconnect after a deliberate close.
        if (mSocket.isOpen()) {
            mSocket.clearListeners();
            mSocket.disconnect();
        }

        // Dropping the reference makes the next connect() build a new socket.
        mSocket = null;
    }

    private void reconnect() {
        // Posted to the main thread's looper rather than run on the sender thread.
        new Handler(Looper.getMainLooper()).postDelayed(new ReconnectTask(this), WS_RECONNECT_WAIT_TIME);
    }

    @Override
    public void onConnectError(WebSocket socket, WebSocketException exception) throws Exception {
        Log.e(TAG, "Log server connect error, reason:" + exception.getMessage());
    }

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
        // Only after this does report() queue records and the sender transmit them.
        mConnected = true;
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
        mConnected = false;

        // Reconnects only while the sender thread is running, so a drop after stop() is not
        // retried.
        if (mThread != null && mThread.isRunning()) {
            Log.i(TAG, "Websocket was disconnected, try to reconnect after few seconds.");
            reconnect();
        }
    }

    @Override
    public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {
        Log.i(TAG, "ws state changed to " + newState.toString());
    }

    /**
     * Sorts each stats report by type into one slot of the data object: VideoBwe goes to
     * bweforvideo, googCandidatePair to Conn, and ssrc with a mediaType to ssrc_audio or
     * ssrc_video. Other types, and ssrc without a mediaType, are dropped, and a later report for
     * the same slot replaces an earlier one.
     */
    public void report(Enums.LogReportType type, ArrayList<StatsReport> stats, String rid) {
        if (!mConnected || mThread == null) {
            return;
        }

        JSONObject logJson = new JSONObject();
        JSONObject dataJson = new JSONObject();
        try {
            for (StatsReport report : stats) {
                String sType = report.type;
                JSONObject reportJson = StatsReportToJson(report);
                if (reportJson == null) {
                    continue;
                }
                if (sType.compareToIgnoreCase("VideoBwe") == 0) {
                    dataJson.put("bweforvideo", reportJson);
                } else if (sType.compareToIgnoreCase("googCandidatePair") == 0) {
                    dataJson.put("Conn", reportJson);
                } else {
                    if (sType.compareToIgnoreCase("ssrc") == 0 && reportJson.has("mediaType")) {
                        if (reportJson.get("mediaType").toString().compareToIgnoreCase("audio") == 0) {
                            dataJson.put("ssrc_audio", reportJson);
                        } else {
                            dataJson.put("ssrc_video", reportJson);
                        }
                    }
                }
            }

            logJson.put("type", LogTypeToString(type));
            logJson.put("data", dataJson);
            logJson.put("sessionId", mParams.mRoomId);
            logJson.put("userId", mParams.mLocalUserId);
            logJson.put("deviceInfo", mDeviceInfoJson);
            logJson.put("timestamp", System.currentTimeMillis());
            // username is attached only when a rid is given, even an empty one, while feedId needs
            // a non-empty rid.
            if (rid != null && mParams.mUserName != null && !mParams.mUserName.isEmpty()) {
                logJson.put("username", mParams.mUserName);
            }
            if (rid != null && !rid.isEmpty()) {
                logJson.put("feedId", rid);
            }
            if (mParams.mEngineVersion != null && !mParams.mEngineVersion.isEmpty()) {
                logJson.put("engineVer", mParams.mEngineVersion);
            }

            if (mLogQueue == null) {
                return;
            }
            // This deque was created without a capacity, so add() does not block and callers are
            // not held up by the network.
            mLogQueue.add(logJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized with stop(). Clears stale records, then starts the sender at most once and
     * blocks until its run() has issued connect() and set running, so isRunning() is true when
     * start() returns.
     */
    public synchronized void start() {
        mLogQueue.clear();
        if (mThread == null) {
            mThread = new LogSendThread();
            mThread.start();
            mThread.waitUntilRunning();
        }
        Log.i(TAG, "Log send thread start...");
    }

    /**
     * The order matters. The queue is cleared, then requestStop() ends the loop condition and
     * closes the socket without a reconnect. The poison then goes to the head so that a take()
     * blocked on an empty queue returns at once. join waits up to 3 seconds before the reference
     * is dropped, which lets a later start() create a fresh thread.
     */
    public synchronized void stop() {
        mLogQueue.clear();
        mThread.requestStop();

        mLogQueue.addFirst(QUEUE_POISON);
        try {
            mThread.join(3 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mThread = null;
        Log.i(TAG, "Log send thread stopped...");
    }

    @Override
    public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {

    }

    @Override
    public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {

    }

    @Override
    public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onError(WebSocket websocket, WebSocketException cause) throws Exception {

    }

    @Override
    public void onFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed) throws Exception {

    }

    @Override
    public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames) throws Exception {

    }

    @Override
    public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers) throws Exception {

    }

    @Override
    public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {

    }

    @Override
    public void onTextMessage(WebSocket websocket, String text) throws Exception {

    }

    @Override
    public void onTextMessage(WebSocket websocket, byte[] data) throws Exception {

    }

    @Override
    public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) throws Exception {

    }

    @Override
    public void onThreadCreated(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {

    }

    @Override
    public void onThreadStarted(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {

    }

    @Override
    public void onThreadStopping(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {

    }

    @Override
    public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {

    }

    /**
     * Consumer side of mLogQueue; running becomes true only after run() has issued connect().
     */
    private class LogSendThread extends Thread {
        private boolean running;

        /**
         * Blocks on take(), and entries that are empty or read while disconnected are discarded
         * rather than requeued.
         */
        private void processLogQueue() {
            while (!isInterrupted() && running) {
                try {
                    String logJson = mLogQueue.take();
                    if (logJson.compareToIgnoreCase(QUEUE_POISON) == 0) {
                        Log.i(TAG, "Get a poison, swallow it...");
                        break;
                    }

                    if (logJson.isEmpty() || !mConnected) {
                        continue;
                    }
                    Log.v(TAG, "send log:" + logJson);
                    if (mSocket != null) {
                        mSocket.sendText(logJson);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "Log send thread processor finished");
        }

        /**
         * Called from stop(); it also disconnects, which removes the listeners so that no
         * reconnect follows.
         */
        public final void requestStop() {
            running = false;
            disconnect();
        }

        public boolean isRunning() {
            return running;
        }

        /**
         * Polls every 20 ms on the caller's thread until run() sets running.
         */
        public final void waitUntilRunning() {
            while (!running) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.v(TAG, "wait for " + LogSendThread.class.getSimpleName());
            }
        }

        @Override
        public void run() {
            connect();
            running = true;
            processLogQueue();
        }
    }
}
