/*
 * Loads a whole signal file into memory with open(), sorting its signals by kind into time-ordered
 * lists, then answers time-window queries with binary search through SignalListUtils. Signals the
 * UserSignalStore accepts go there, and everything else unclaimed goes into a general list.
 * getSignals records the end of its window and getAnnouncements reads it, so call getSignals
 * before asking for the current notice. Query bounds are exclusive at the start and inclusive at
 * the end.
 */
package com.baijiayun.playback.signalanalysisengine.reader;

import com.baijiayun.playback.signalanalysisengine.signal.DocumentSignal;
import com.baijiayun.playback.signalanalysisengine.signal.SignalListUtils;
import com.baijiayun.playback.signalanalysisengine.signal.SignalMessage;
import com.baijiayun.playback.signalanalysisengine.signal.UserSignalStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Reads a recorded class's signal file: a JSON object with "time_unit" ("s" or "ms"), "doc_list"
 * (the documents) and "signals" (each with "offset" and "message_type"). Page changes and shapes
 * keep the file's time unit; users, chat, notices and other signals are kept in seconds.
 */
public class SignalFileReader {
    private final File file;
    /**
     * True when time_unit is "ms". In that case page and shape times stay in milliseconds, while
     * the other lists are divided down to seconds.
     */
    private boolean milliseconds;
    private final List<SignalMessage> docList = new ArrayList<>();
    private final List<DocumentSignal> pages = new ArrayList<>();
    private final List<SignalMessage> shapes = new ArrayList<>();
    private final List<SignalMessage> messages = new ArrayList<>();
    private final List<SignalMessage> announcements = new ArrayList<>();
    /**
     * Holds every signal not kept in a more specific list, plus notices; getSignals reads it.
     */
    private final List<SignalMessage> signals = new ArrayList<>();
    private final UserSignalStore userStore = new UserSignalStore();
    private boolean teacherMessagesOnly;
    /** The end of the last window of signals handed out (seconds). */
    private int position;

    public SignalFileReader(File file) {
        this.file = file;
    }

    /**
     * Must be called before any query. It parses the whole file at once, and calling it again
     * appends everything to the lists a second time.
     */
    public void open() throws IOException {
        JsonObject root;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("bad signal file " + file, e);
        }
        milliseconds = root.has("time_unit") && "ms".equals(root.get("time_unit").getAsString());
        // The document list is wrapped as one doc_all_res message at time 0, with an empty array
        // when the file has none.
        JsonObject docs = new JsonObject();
        docs.addProperty("message_type", "doc_all_res");
        docs.add("doc_list", root.has("doc_list") ? root.get("doc_list") : new JsonArray());
        docList.add(new SignalMessage(docs.toString(), 0, "doc_all_res"));
        JsonArray array = root.has("signals") ? root.getAsJsonArray("signals") : new JsonArray();
        for (JsonElement element : array) {
            JsonObject o = element.getAsJsonObject();
            String key = o.get("message_type").getAsString();
            int time = o.has("offset") ? o.get("offset").getAsInt() : 0;
            // Integer division truncates, so offset 12345 in a millisecond file becomes second 12.
            int seconds = milliseconds ? time / 1000 : time;
            switch (key) {
                case "page_change":
                    // doc_id is required here, and an entry without it throws; missing page
                    // numbers default to 0.
                    pages.add(new DocumentSignal(o.toString(), time, key, o.get("doc_id").getAsString(),
                            o.has("page") ? o.get("page").getAsInt() : 0,
                            o.has("whiteboard_page") ? o.get("whiteboard_page").getAsInt() : 0));
                    break;
                case "shape_add":
                case "shape_append":
                case "shape_update":
                case "shape_del":
                case "shape_all":
                    shapes.add(new SignalMessage(o.toString(), time, key));
                    break;
                case "message_receive":
                    messages.add(new SignalMessage(o.toString(), seconds, key));
                    break;
                case "notice_change":
                    // sent at its time with the other signals; also kept to answer for the notice in force
                    announcements.add(new SignalMessage(o.toString(), seconds, key));
                    signals.add(new SignalMessage(o.toString(), seconds, key));
                    break;
                default:
                    // The user store gets the first chance, and only what it rejects joins the
                    // general signal list.
                    if (!userStore.doSelector(key, seconds, o)) {
                        signals.add(new SignalMessage(o.toString(), seconds, key));
                    }
                    break;
            }
        }
        // Sorting is needed because every query binary-searches by time; List.sort is stable, so
        // signals with equal times keep their file order.
        Comparator<SignalMessage> byTime = Comparator.comparingInt(SignalMessage::getTime);
        pages.sort(byTime);
        shapes.sort(byTime);
        messages.sort(byTime);
        signals.sort(byTime);
        announcements.sort(byTime);
    }

    public void close() {
        pages.clear();
        shapes.clear();
        messages.clear();
        signals.clear();
        userStore.clear();
    }

    public boolean usesMilliseconds() {
        return milliseconds;
    }

    public List<? extends SignalMessage> getDocList() {
        return docList;
    }

    /** The page shown at time (file units); the first whiteboard page before any change. */
    public SignalMessage getPageSignal(int time) {
        // With page changes at 0, 50 and 120 and time 60, findIndex returns 2, so index 1 (the
        // change at 50) is shown.
        int index = SignalListUtils.findIndex(pages, time, false) - 1;
        if (index < 0) {
            return new DocumentSignal("{\"message_type\":\"page_change\",\"doc_id\":\"0\",\"page\":0}", 0, "page_change", "0", 0, 0);
        }
        return pages.get(index);
    }

    /** Shapes of one page with after < time <= before (file units). */
    public List<? extends SignalMessage> getShapeList(String docId, int page, int after, int before) {
        List<SignalMessage> result = new ArrayList<>();
        // from is the first shape later than after and to is the first later than before; e.g.
        // after 10 and before 20 keep times 11 to 20.
        int from = SignalListUtils.findIndex(shapes, after, false);
        int to = SignalListUtils.findIndex(shapes, before, false);
        for (SignalMessage shape : SignalListUtils.subList(shapes, from, to)) {
            // Each shape's JSON is parsed again here. A shape without doc_id never matches, and
            // one without page counts as page 0.
            JsonObject o = shape.getJsonObject();
            if (o.has("doc_id") && o.get("doc_id").getAsString().equals(docId)
                    && (o.has("page") ? o.get("page").getAsInt() : 0) == page) {
                result.add(shape);
            }
        }
        return result;
    }

    public List<? extends SignalMessage> getShapeSlice(String docId, int page, int after, int before) {
        return getShapeList(docId, page, after, before);
    }

    public List<? extends SignalMessage> getUsers(int after, int before) {
        // Both bounds are in seconds, since user signals are stored in seconds.
        return userStore.slice(after, before);
    }

    public List<? extends SignalMessage> getAllUsers(int before) {
        return userStore.getEventsBefore(before);
    }

    public List<? extends SignalMessage> getSignals(int after, int before) {
        // Remembered for getAnnouncements, which uses the end of this window.
        position = before;
        return SignalListUtils.subList(signals, SignalListUtils.findIndex(signals, after, false),
                SignalListUtils.findIndex(signals, before, false));
    }

    public List<? extends SignalMessage> getMessages(int after, int before) {
        List<SignalMessage> window = SignalListUtils.subList(messages, SignalListUtils.findIndex(messages, after, false),
                SignalListUtils.findIndex(messages, before, false));
        if (!teacherMessagesOnly) return window;
        List<SignalMessage> result = new ArrayList<>();
        for (SignalMessage m : window) {
            JsonObject o = m.getJsonObject();
            // user type 0 is a student; the filter keeps teachers' and assistants' messages
            if (o.has("from") && o.getAsJsonObject("from").has("type") && o.getAsJsonObject("from").get("type").getAsInt() != 0) {
                result.add(m);
            }
        }
        return result;
    }

    public List<? extends SignalMessage> getMessagesUntil(int before) {
        // An after of -1 makes the window start at the first message, including those at time 0.
        return getMessages(-1, before);
    }

    /** The notice in force at the end of the last window of signals handed out (none before the first). */
    public List<? extends SignalMessage> getAnnouncements() {
        // With notices at 0 and 30 and position 40, index is 2 and only the notice at 30 is
        // returned; at most one notice ever comes back.
        int index = SignalListUtils.findIndex(announcements, position, false);
        return SignalListUtils.subList(announcements, index - 1, index);
    }

    public void setMessageFilter(boolean teacherMessagesOnly) {
        // Applies to later getMessages calls only; lists already returned are not filtered again.
        this.teacherMessagesOnly = teacherMessagesOnly;
    }
}
