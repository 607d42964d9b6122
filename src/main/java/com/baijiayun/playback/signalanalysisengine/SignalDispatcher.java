/*
 * Runs one background thread that opens the signal file and sends the initial document list, page
 * state, shapes, users and messages. It then serves commands that the public methods push onto a
 * blocking queue, so file reads for those requests happen on that thread. Results go to a single
 * listener. notifyListener sends a tagged list (doc_list, shape_list, user_list or message_list),
 * and dispatchSignals sends an untagged one. For files that use milliseconds, each accepted
 * position update also starts a Timer whose SliceTimerTask sends the window's shapes in ten 100 ms
 * slices, sharing shapeOffset, shapeEndOffset and shapeStepDuration with the thread. release()
 * interrupts the thread and cancels the timer.
 */
package com.baijiayun.playback.signalanalysisengine;

import com.baijiayun.playback.signalanalysisengine.reader.SignalFileReader;
import com.baijiayun.playback.signalanalysisengine.signal.DocumentSignal;
import com.baijiayun.playback.signalanalysisengine.signal.SignalMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 信令数据分发器，负责解析信令文件并分发
 */
public class SignalDispatcher {
    /**
     * Package-private so SliceTimerTask can read page signals and shapes from it on the timer
     * thread.
     */
    SignalFileReader signalFile;
    SAEngine.OnSignalListener listener;

    /**
     * Unbounded, so offer() never blocks or fails; caller threads produce and only the dispatch
     * thread consumes.
     */
    private LinkedBlockingDeque<SignalCommand> commandQueue = new LinkedBlockingDeque<>();
    /**
     * Static, so one lock object is shared by every dispatcher instance; updatePosition calls
     * notifyAll on it.
     */
    private static final Object mLock = new Object();
    /**
     * Current position in caller units; multiplied by 1000 before querying a file that uses
     * milliseconds, e.g. 12 becomes 12000.
     */
    private int offset;
    /**
     * Sets the window width: endOffset = (int) (offset + speed), so 1.0 gives a one-unit window.
     */
    private float speed = 1.0f;
    int shapeOffset = -1000; // start of the next shape slice (ms)
    /**
     * SliceTimerTask cancels its timer once shapeOffset reaches this value.
     */
    int shapeEndOffset = -1000;
    int shapeStepDuration; // 每次定时分片的时长（ms）
    /**
     * At most one live Timer; every path that makes a new one cancels the old one first.
     */
    private Timer timer;

    DispatchThread thread;

    /**
     * The thread starts here; until setListener runs, notifyListener and dispatchSignals skip
     * delivery because listener is null.
     */
    public SignalDispatcher(SignalFileReader signalFile) {
        this.signalFile = signalFile;
        this.thread = new DispatchThread();
        thread.start();
    }

    @Deprecated
    public void resume() {
    }

    @Deprecated
    public void pause() {
        // Stops only the slice timer; queued commands keep being served by the thread.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void release() {
        // Interrupting ends the blocking take() with InterruptedException, which breaks the loop;
        // the thread's finally block then closes the file.
        thread.interrupt();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        AnalysisLogger.log("release");
    }

    public void requestAnnouncement() {
        SignalCommand command = new SignalCommand();
        command.type = SignalCommand.TYPE_GET_ANNOUNCEMENT;
        // Queued, not run here; the thread answers by sending the announcements untagged.
        commandQueue.offer(command);
    }

    public void requestUsers() {
        SignalCommand command = new SignalCommand();
        command.type = SignalCommand.TYPE_GET_ALL_USERS;
        commandQueue.offer(command);
    }

    public void seekTo(int time) {
        // value is clamped, e.g. -5 becomes 0, while endValue keeps the raw time.
        int pos = Math.max(0, time);
        SignalCommand command = new SignalCommand();
        command.type = SignalCommand.TYPE_SEEK_TO;
        command.value = pos;
        command.endValue = time;
        commandQueue.offer(command);
        resume();
    }

    public void updatePosition(int pos) {
        pos = Math.max(0, pos);
        SignalCommand command = new SignalCommand();
        command.type = SignalCommand.TYPE_UPDATE_POSITION;
        command.value = pos;
        commandQueue.offer(command);
        // Notifies every thread waiting on the shared static lock, not only this dispatcher's.
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    /**
     * 请求[after]-[before]区间的shape并发送
     *
     * @param after 起始时间
     * @param before 终止时间
     */
    final void sendShapeList(int after, int before) {
        // after is in milliseconds here, and the reader must return a DocumentSignal for that time
        // or the cast throws.
        DocumentSignal signal = (DocumentSignal) signalFile.getPageSignal(after);
        int page = signal.getPage();
        // For docId "0" the page comes from getWhiteboardPage instead of getPage.
        if ("0".equals(signal.getDocId())) {
            page = signal.getWhiteboardPage();
        }
        List<? extends SignalMessage> messages = signalFile.getShapeSlice(signal.getDocId(), page, after, before);
        notifyListener(messages, "shape_list");
    }

    /**
     * One queued request: type picks the switch case; value holds a position, a page number or a
     * 0/1 flag; docId is set only for shape requests.
     */
    private static final class SignalCommand {
        static final int TYPE_SPEED_UP = 1;
        static final int TYPE_SEEK_TO = 2;
        static final int TYPE_GET_DOC_SHAPES = 3;
        static final int TYPE_GET_ALL_USERS = 4;
        static final int TYPE_UPDATE_POSITION = 5;
        static final int TYPE_GET_ALL_MESSAGES = 6;
        static final int TYPE_GET_ANNOUNCEMENT = 7;
        static final int TYPE_CLEAR_MESSAGE_ONLY = 8;
        int type;
        float speed;
        int value;
        int endValue;
        String docId;
    }

    public void setClearMessagesOnly(boolean clearOnly) {
        SignalCommand command = new SignalCommand();
        command.type = SignalCommand.TYPE_CLEAR_MESSAGE_ONLY;
        // The boolean travels as 1 or 0 in value and is turned back into a boolean with value ==
        // 1.
        command.value = clearOnly ? 1 : 0;
        commandQueue.offer(command);
    }

    class DispatchThread extends Thread {
        /**
         * Lets SliceTimerTask reach the outer dispatcher's shared fields and methods.
         */
        final SignalDispatcher dispatcher = SignalDispatcher.this;

        @Override
        public void run() {
            // Any exit, whether an IOException from open() or an interrupt, reaches finally, which
            // closes the file.
            try {
                signalFile.open();
                AnalysisLogger.log("SignalFile has been open");
                notifyListener(signalFile.getDocList(), "doc_list");
                // Initial state for window (-1, 0): in a millisecond file this sends the page
                // signal at -1000, shapes from -1000 to 0, users, signals, and all messages up to
                // 0.
                sendPageSignals(-1, 0, true);
                offset = 0;
                // Local end of the current window; seek and position updates change it, and the
                // request handlers read it.
                int endOffset = 0;
                while (!Thread.interrupted()) {
                    try {
                        SignalCommand command;
                        while (true) {
                            // Blocks until a command arrives, so an idle dispatcher uses no CPU;
                            // interruption wakes it with InterruptedException.
                            command = commandQueue.take();
                            if (command == null) break;
                            switch (command.type) {
                                case SignalCommand.TYPE_SPEED_UP:
                                    AnalysisLogger.log("speedUp " + command.speed);
                                    speed = command.speed;
                                    break;
                                case SignalCommand.TYPE_SEEK_TO: {
                                    AnalysisLogger.log("SAEngine2 seekTo " + command.value);
                                    // Setting shapeOffset to 0 keeps the next position update from
                                    // running its catch-up slice, which needs shapeOffset > 0.
                                    shapeOffset = 0;
                                    offset = command.value;
                                    // Example: seek to 30 gives offset 30, endOffset 31 and pos
                                    // 31, so state is rebuilt through the end of second 30.
                                    endOffset = offset + 1;
                                    int pos = command.value + 1;
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    // The synthetic clear marker goes out before the announcements
                                    // and rebuilt state, so the receiver can reset first.
                                    SignalMessage m = new SignalMessage("{\"message_type\":\"mock_clear_cache\"}", pos,
                                            "mock_clear_cache");
                                    List<SignalMessage> clearList = new ArrayList<>();
                                    clearList.add(m);
                                    clearList.addAll(signalFile.getAnnouncements());
                                    dispatchSignals(clearList);
                                    // With isPrevious true, history from the start up to pos is
                                    // resent: the page signal just before pos and all messages
                                    // until pos.
                                    sendPageSignals(-1, pos, true);
                                    break;
                                }
                                case SignalCommand.TYPE_GET_DOC_SHAPES: {
                                    AnalysisLogger.log(
                                            "SAEngine2 get doc shapes docId:" + command.docId + ", page:" + command.value
                                                    + ", endOffset:" + endOffset);
                                    int startOffset = -1;
                                    int end = endOffset;
                                    // In a millisecond file the range becomes -1000 to endOffset *
                                    // 1000, e.g. endOffset 31 queries -1000 to 31000; otherwise it
                                    // is -1 to endOffset.
                                    if (signalFile.usesMilliseconds()) {
                                        startOffset = -1000;
                                        end *= 1000;
                                    }
                                    List<? extends SignalMessage> messages =
                                            signalFile.getShapeList(command.docId, command.value, startOffset, end);
                                    notifyListener(messages, "shape_list");
                                    break;
                                }
                                case SignalCommand.TYPE_GET_ALL_USERS: {
                                    AnalysisLogger.log("get all users " + endOffset);
                                    // Users as of the current window end, tagged user_list.
                                    List<? extends SignalMessage> messages = signalFile.getAllUsers(endOffset);
                                    notifyListener(messages, "user_list");
                                    break;
                                }
                                case SignalCommand.TYPE_GET_ALL_MESSAGES: {
                                    AnalysisLogger.log("get all messages " + endOffset);
                                    List<? extends SignalMessage> messages = signalFile.getMessages(-1, endOffset);
                                    notifyListener(messages, "message_list");
                                    break;
                                }
                                case SignalCommand.TYPE_GET_ANNOUNCEMENT: {
                                    AnalysisLogger.log("get announcement " + endOffset);
                                    List<? extends SignalMessage> messages = signalFile.getAnnouncements();
                                    dispatchSignals(messages);
                                    break;
                                }
                                case SignalCommand.TYPE_UPDATE_POSITION: {
                                    // Recomputed from the current offset first, so only a move to
                                    // at least the window end counts as progress.
                                    endOffset = (int) (offset + speed * 1.0f);
                                    // Example: offset 10 and speed 1 give endOffset 11; an update
                                    // to 10 is ignored, 11 or later is accepted, and 0 is always
                                    // accepted for a restart.
                                    if (command.value == 0 || command.value >= endOffset) {
                                        offset = command.value;
                                        endOffset = (int) (offset + speed * 1.0f);
                                        AnalysisLogger.log("update position " + command.value + " ~ " + endOffset);
                                        // Files in plain units get the whole window at once:
                                        // announcements, then page signal, shapes, users, signals
                                        // and messages for offset..endOffset.
                                        if (!signalFile.usesMilliseconds()) {
                                            List<? extends SignalMessage> list = signalFile.getAnnouncements();
                                            dispatchSignals(list);
                                            sendPageSignals(offset, endOffset, false);
                                        } else {
                                            // Stops the previous window's slicing before its
                                            // shared fields are reset below.
                                            if (timer != null) {
                                                timer.cancel();
                                                timer = null;
                                            }
                                            // Catch-up for a window whose slicing did not finish:
                                            // e.g. shapeOffset 10500 with a new offset of 11 sends
                                            // 10500..11000 now. The initial -1000 and the 0 set by
                                            // seek both skip it.
                                            if (shapeOffset > 0 && shapeOffset < (offset * 1000)) {
                                                // 补发 shapeOffset 到当前位置之间的 shape
                                                AnalysisLogger.log(
                                                        "shapeOffset " + shapeOffset + ", shapeStepDuration=" + shapeStepDuration + ",page");
                                                AnalysisLogger
                                                        .log("手动补一次 " + shapeOffset + " ~ " + (offset * 1000));
                                                sendShapeList(shapeOffset, offset * 1000);
                                            }
                                            // Users, signals and messages go out for the whole
                                            // window at once; only shapes are sliced.
                                            sendUsersAndMessages(offset, endOffset, false);

                                            // 区间分10片，每100ms发送一片
                                            int delta = endOffset - offset;
                                            // Integer milliseconds: a one-unit window gives (1 *
                                            // 1000) / 10 = 100 ms per slice.
                                            shapeStepDuration = (delta * 1000) / 10;

                                            shapeOffset = offset * 1000;
                                            shapeEndOffset = endOffset * 1000;
                                            // A fresh Timer, first run at once and then every 100
                                            // ms, so ten runs cover a 1000 ms window in about one
                                            // second.
                                            timer = new Timer();
                                            timer.schedule(new SliceTimerTask(this), 0,
                                                    100);
                                        }
                                    }
                                    break;
                                }
                                case SignalCommand.TYPE_CLEAR_MESSAGE_ONLY: {
                                    // Order matters: the marker goes first, then the reader's
                                    // filter changes, then messages up to offset are resent under
                                    // the new filter.
                                    AnalysisLogger.log("mock_clear_message_only" + endOffset);
                                    SignalMessage m = new SignalMessage(
                                            "{\"message_type\":\"mock_clear_message_only\"}", offset,
                                            "mock_clear_message_only");
                                    List<SignalMessage> messages = new ArrayList<>(1);
                                    messages.add(m);
                                    dispatchSignals(messages);
                                    signalFile.setMessageFilter(command.value == 1);
                                    List<? extends SignalMessage> messageList = signalFile.getMessagesUntil(offset);
                                    notifyListener(messageList, "message_list");
                                    break;
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Interrupt means release(), so the loop is left and the file is closed in
                        // finally.
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                AnalysisLogger.log("SignalFile open Failed.");
            } finally {
                signalFile.close();
            }
            AnalysisLogger.log("MockServer has been destroy.");

        }

    }

    /**
     * after and before are in caller units and are scaled to milliseconds only for page and shape
     * queries; users and messages use them unscaled.
     */
    private void sendPageSignals(int after, int before, boolean isPrevious) {

        int start, end;
        if (signalFile.usesMilliseconds()) {
            start = after * 1000;
            end = before * 1000;
        } else {
            start = after;
            end = before;
        }

        // isPrevious takes the page signal one unit before the end, the page as of the window end;
        // otherwise it takes the one at the start, e.g. 31000 - 1000 = 30000 versus start.
        DocumentSignal signal = (DocumentSignal) (isPrevious
                ? signalFile.getPageSignal(end - (signalFile.usesMilliseconds() ? 1000 : 1))
                : signalFile.getPageSignal(start));
        List<SignalMessage> messages = new ArrayList<>(1);
        messages.add(signal);
        notifyListener(messages, "doc_list");

        // docId "0" takes the whiteboard page number, as in sendShapeList.
        int page = "0".equals(signal.getDocId()) ? signal.getWhiteboardPage() : signal.getPage();
        List<? extends SignalMessage> shapes = signalFile.getShapeList(signal.getDocId(), page, start, end);
        notifyListener(shapes, "shape_list");

        sendUsersAndMessages(after, before, isPrevious);
    }

    private void sendUsersAndMessages(int after, int before, boolean isPrevious) {
        List<? extends SignalMessage> users = signalFile.getUsers(after, before);
        notifyListener(users, "user_list");

        List<? extends SignalMessage> list = signalFile.getSignals(after, before);
        dispatchSignals(list);

        // isPrevious sends every message up to before, a full history after a seek; otherwise only
        // the window's messages are sent, for normal progress.
        if (isPrevious) {
            List<? extends SignalMessage> messages = signalFile.getMessagesUntil(before);
            notifyListener(messages, "message_list");
        } else {
            List<? extends SignalMessage> messages = signalFile.getMessages(after, before);
            notifyListener(messages, "message_list");
        }
    }

    /**
     * Sends null as the engine; EngineListenerAdapter substitutes its engine. A failing listener
     * is caught so the dispatch or timer thread keeps running.
     */
    private void dispatchSignals(List<? extends SignalMessage> signals) {
        try {
            if (listener != null) {
                listener.onSignalRecv(null, signals);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(SAEngine.OnSignalListener listener) {
        this.listener = listener;
    }

    public void requestDocShapes(String docId, int page) {
        SignalCommand command = new SignalCommand();
        command.type = SignalCommand.TYPE_GET_DOC_SHAPES;
        command.docId = docId;
        command.value = page;
        commandQueue.offer(command);
    }

    /**
     * Package-private so SliceTimerTask can send from the timer thread; it catches listener
     * exceptions like dispatchSignals does.
     */
    void notifyListener(List<? extends SignalMessage> messages, String text) {
        try {
            if (listener != null) {
                listener.onSignalRecv(null, messages, text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
