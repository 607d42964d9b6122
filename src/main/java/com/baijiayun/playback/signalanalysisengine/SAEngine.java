/*
 * Plays back a recorded signal file through a replaceable dispatcher. open() builds a dispatcher
 * over the file, and its thread starts reading at once; the other methods forward requests to it.
 * Every control method returns silently while no dispatcher exists, that is before open() or after
 * destroy(). Results arrive later, on the dispatch thread or a slice timer thread, through the
 * listener given to setOnSignalListener, which may be set before or after open().
 */
package com.baijiayun.playback.signalanalysisengine;

import com.baijiayun.playback.signalanalysisengine.reader.SignalFileReader;
import com.baijiayun.playback.signalanalysisengine.signal.SignalMessage;

import java.io.File;
import java.util.List;

public class SAEngine {
    private SignalDispatcher dispatcher;
    /**
     * Package-private so EngineListenerAdapter can read it each time a result is delivered.
     */
    OnSignalListener listener;
    /**
     * One adapter is reused by every dispatcher this engine opens, so it never needs
     * re-registering when the listener changes.
     */
    private OnSignalListener adapterListener = new EngineListenerAdapter(this);

    public interface OnSignalListener {
        void onSignalRecv(SAEngine engine, List<? extends SignalMessage> messages);

        void onSignalRecv(SAEngine engine, List<? extends SignalMessage> messages, String tag);
    }

    public SAEngine() {
    }

    public void requestUsers() {
        if (dispatcher == null) {
            return;
        }
        dispatcher.requestUsers();
    }

    public void requestAnnouncement() {
        if (dispatcher == null) {
            return;
        }
        dispatcher.requestAnnouncement();
    }

    /**
     * Calling open() again releases the current dispatcher before replacing it.
     */
    public void open(File signalFile) {
        if (dispatcher != null) {
            dispatcher.release();
        }
        // The new dispatcher's thread starts in its constructor, before the adapter is attached on
        // the next line.
        dispatcher = new SignalDispatcher(new SignalFileReader(signalFile));
        dispatcher.setListener(adapterListener);
    }

    public void setClearMessagesOnly(boolean clearOnly) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.setClearMessagesOnly(clearOnly);
    }

    public void destroy() {
        if (dispatcher != null) {
            dispatcher.release();
        }
        // Nulling the field makes every later control call a no-op until open() runs again.
        dispatcher = null;
    }

    public void pause() {
        if (dispatcher == null) {
            return;
        }
        dispatcher.pause();
    }

    public void seekTo(int time) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.seekTo(time);
    }

    public void start() {
        if (dispatcher == null) {
            return;
        }
        // start() maps onto the dispatcher's resume(), whose body is empty.
        dispatcher.resume();
    }

    public void updatePosition(int pos) {
        if (dispatcher == null) {
            return;
        }
        AnalysisLogger.log("updatePosition pos=" + pos);
        // The dispatcher clamps negative positions to 0 and may ignore the update; see its
        // TYPE_UPDATE_POSITION handling.
        dispatcher.updatePosition(pos);
    }

    public void setOnSignalListener(OnSignalListener listener) {
        this.listener = listener;
    }

    public void requestDocShapes(String docId, int page) {
        if (dispatcher == null) {
            return;
        }
        dispatcher.requestDocShapes(docId, page);
    }
}
